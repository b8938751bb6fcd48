/*
 * Ties ApiServiceBase to StoreApiService by returning its class, for the store repositories that
 * extend it.
 */
package mg;

import network2.ApiServiceBase;

import org.jetbrains.annotations.NotNull;

public class StoreBaseRepository extends ApiServiceBase<StoreApiService> {

    @Override
    @NotNull
    public Class<StoreApiService> getServiceClass() {
        return StoreApiService.class;
    }

}
