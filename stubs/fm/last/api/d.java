package fm.last.api; public class d {}
