/*
 * Sends switch settings to the store service, one call unsigned and one signed.
 */
package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;

import app.sign.RequestHeaderParam;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SwitchRepository extends StoreBaseRepository {

    @Nullable
    public final Object switchState(int switch_id, @NotNull String client, @NotNull Continuation<? super Result<Object>> continuation) {
        // No header parameters are built; the client string comes from the caller.
        return getService().reportPushSwitch(switch_id, client, continuation);
    }

    @Nullable
    public final Object reportSwitch(int switch_value, @NotNull Continuation<? super Result<Object>> continuation) {
        // The value is signed under the key "switch" and passed to reportSign as switch_value.
        RequestHeaderParam paramObj = getHeaderParam(false, MapsKt.mapOf(new Pair<>("switch", String.valueOf(switch_value))));
        return getService().reportSign(paramObj.sign,
                paramObj.client, paramObj.timestamp, switch_value, continuation);
    }
}
