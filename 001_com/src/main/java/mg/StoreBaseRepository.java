package mg;

import hb.BaseRepository;

import org.jetbrains.annotations.NotNull;

/**
 * Ties every store repository to StoreApiService.
 */
public class StoreBaseRepository extends BaseRepository<StoreApiService> {

    @Override
    @NotNull
    public Class<StoreApiService> getServiceClass() {
        return StoreApiService.class;
    }

}
