package fm.last.api; public class b implements java.io.Serializable {}
