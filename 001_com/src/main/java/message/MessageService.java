/*
 * Wraps MessageRequest calls in ActionCallback form. requestMessage sends the given params by POST
 * and hands the parsed Result to the caller. requestMessageText sends a GET with no params and
 * hands back the raw text once it parses. A null callback is allowed, and the request is still
 * sent with its outcome ignored.
 */
package message;

import com.torbedor.iReader.message.data.MsgResponseParser;
import com.torbedor.iReader.message.data.Result;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

public class MessageService {

	public void requestMessage(String path, Map<String, String> params,
			ActionCallback<Object> callback) {
		HttpCallback<String> c = new HttpCallback<String>() {

			@Override
			public void onError(Exception e) {
				// Failures reach the callback as the exception object itself, typed as Object.
				if (callback != null) {
					callback.onActionFailed(e);
				}
			}

			@Override
			public void onComplete(final String content) {
				if (callback != null) {
					try {
						Result<Object> result = MsgResponseParser.parseResult(content);
						callback.onActionSuccess(result);
					} catch (Exception e) {
						LOG.e(e);
						callback.onActionFailed(e);
					}
				}
			}
		};

		MessageRequest r = new MessageRequest(path, params);
		r.post(c);
	}

	public void requestMessageText(String path,
			ActionCallback<String> callback) {
		HttpCallback<String> c = new HttpCallback<String>() {

			@Override
			public void onError(Exception e) {
				if (callback != null) {
					callback.onActionFailed(e.toString());
				}
			}

			@Override
			public void onComplete(final String content) {
				if (callback != null) {
					try {
						// Parsing only validates the response: its result is discarded, the raw
						// content is delivered, and a parse error becomes a failure described by
						// e.toString().
						MsgResponseParser.parseResult(content);
						callback.onActionSuccess(content);
					} catch (Exception e) {
						LOG.e(e);
						callback.onActionFailed(e.toString());
					}
				}
			}
		};

		MessageRequest r = new MessageRequest(path, null);
		r.get(c);
	}

}
