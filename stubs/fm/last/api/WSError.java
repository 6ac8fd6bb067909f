package fm.last.api; public class WSError extends Error {}
