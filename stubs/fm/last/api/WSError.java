// Stand-in for the Last.fm client library's fm.last.api (not served by the registry); written
// for this project from its callers, not the library. The web service can't be had here.
package fm.last.api;

/**
 * Failure reported by the web service. An Error, as the callers catch it next to Exception.
 */
public class WSError extends Error {
	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}
}
