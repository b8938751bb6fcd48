// Stand-in for the Pangle SDK's Bridge (not served here): a call by method code with values.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int method, ValueSet valueSet, Class<T> returnType);

    ValueSet values();
}
