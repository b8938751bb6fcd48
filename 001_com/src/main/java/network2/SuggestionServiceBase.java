/*
 * Binds the base repository to the SuggestionApi interface.
 */
package network2;

import org.jetbrains.annotations.NotNull;

public class SuggestionServiceBase extends ApiServiceBase<SuggestionApi> {

    @NotNull
    @Override
    public Class<SuggestionApi> getServiceClass() {
        return SuggestionApi.class;
    }

}
