package com.torbedor.iReader.nativeBookStore.model;

/** The pop-up ad the store home may show over its page (the page shows none for now). */
public class StorePopADBean extends BaseEntity {
}
