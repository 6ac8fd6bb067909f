package fm.last.api; public class c {}
