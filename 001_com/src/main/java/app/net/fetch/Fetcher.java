package app.net.fetch;

import com.torbedor.app.net.api.HttpException;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Fetcher {
    @NotNull
    public static final String FETCHER_ROUTE = "/main/net/fetcher";
    @NotNull
    public static final Constants CONSTANTS = Constants.INSTANCE;

    // Fills in the default resume flag when bit 2 of the mask is set
    final public static class DefaultArgs {
        /**
         * The value-2 flag in the mask forces resume to true, overriding the passed value. A
         * non-null superCall is rejected before anything else.
         */
        public static Object download$default(Fetcher fetcher, File file, boolean z, Function2 function2, Function1 function1, Continuation continuation, int mask, Object superCall) throws HttpException {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: download");
            }
            if ((mask & 2) != 0) {
                z = true;
            }
            return fetcher.download(file, z, function2, function1, continuation);
        }
    }

    /**
     * Suspending-style download: the result arrives through cont as the target File. Progress,
     * when given, receives two Long values, and the builder lambda configures the request.
     */
    @Nullable
    Object download(@NotNull File file, boolean resume, @Nullable Function2<? super Long, ? super Long, Unit> progress,
            @NotNull Function1<? super RequestBuilder, Unit> builder, @NotNull Continuation<? super File> cont) throws HttpException;

    /**
     * Suspending-style execute: the builder lambda configures the request, and the HttpResponse is
     * delivered through cont.
     */
    @Nullable
    Object execute(@NotNull Function1<? super RequestBuilder, Unit> builder,
            @NotNull Continuation<? super HttpResponse> cont) throws HttpException;

    final public static class Constants {
        @NotNull
        public static final String ROUTE = "/main/net/fetcher";
        public static final Constants INSTANCE = new Constants();
    }
}
