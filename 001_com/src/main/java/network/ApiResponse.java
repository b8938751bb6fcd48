package network;

/**
 * A server's answer to an upload request: the HTTP status and the body text.
 */
public class ApiResponse {
    public int statusCode;
    public String body;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
