/*
 * Route contract: the server calls handle on every handler whose accepts matches the request path.
 */
package ralvafen;

public interface RequestHandler {

	public abstract void handle(String uri, RequestContext context) throws Exception;
	
	public abstract boolean accepts(String uri);
}
