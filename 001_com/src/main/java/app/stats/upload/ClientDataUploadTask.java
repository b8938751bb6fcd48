/*
 * Uploads the client data from TrackingHelper under the name "client" through
 * RealtimeEventUploader. On success it stores the current client data sign under
 * Config.KEY_CLIENT_SIGN.
 */
package app.stats.upload;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

public class ClientDataUploadTask extends RealtimeEventUploader {
    
    public ClientDataUploadTask() {
        super("client", TrackingHelper.getClientData());
    }
    
    @Override
    public void onUploadSuccess() {
        LOG.d("ClientData Upload success");
        String clientSign = TrackingHelper.getClientDataSign(BEvent.getAppContext());
        SPHelperTemp.getInstance().setString(Config.KEY_CLIENT_SIGN, clientSign);
    }
    
    /**
     * Errors are ignored, so the previously stored sign is left unchanged.
     */
    @Override
    public void onUploadError() {
    }
    
}
