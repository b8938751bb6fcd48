/*
 * Builds signed invite requests: one share-invite detail by id and a paged list of invited users.
 * Each method puts its parameters in a map, signs it through getHeaderParam, and passes sign,
 * client and timestamp plus the same values to the service, returning its result through the given
 * coroutine Continuation.
 */
package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.DataPaged;
import com.torbedor.read.kt.model.InviteUserBean;
import com.torbedor.read.kt.model.ShareInviteBody;

import app.sign.RequestHeaderParam;
import kotlin.coroutines.Continuation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InviteRepository extends StoreBaseRepository {

    @Nullable
    public final Object getShareInvite(int id, @NotNull Continuation<? super Result<ShareInviteBody>> continuation) {
        Map<String,String> bodyMap = new LinkedHashMap<String,String>();
        bodyMap.put("id",String.valueOf(id));
        RequestHeaderParam paramObj = getHeaderParam(false, bodyMap);
        return getService().getShareInvite(paramObj.sign, paramObj.client, paramObj.timestamp, id, continuation);
    }

    /**
     * When bit value 4 of mask is set the page size is replaced by 15: mask 4 with pageSize 30
     * requests 15, while mask 0 keeps 30. marker is ignored.
     */
    public static Object getInviteUsers(InviteRepository repository, String userGroup, int currentPage, int pageSize, Continuation continuation, int mask, Object marker) {
        if ((mask & 4) != 0) {
            pageSize = 15;
        }
        return repository.getInviteUsers(userGroup, currentPage, pageSize, continuation);
    }

    @Nullable
    public final Object getInviteUsers( @NotNull String user_group, int current_page, int page_size,  @NotNull Continuation<? super Result<DataPaged<InviteUserBean>>> continuation) {
        Map<String,String> bodyMap = new HashMap<String,String>();
        bodyMap.put("user_group",user_group);
        bodyMap.put("current_page",String.valueOf(current_page));
        bodyMap.put("page_size",String.valueOf(page_size));
        RequestHeaderParam paramObj = getHeaderParam(false, bodyMap);
        return getService().getShareUserList(paramObj.sign, paramObj.client, paramObj.timestamp, user_group, current_page, page_size, continuation);
    }
}
