package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * Body of the voice asset query: the ids of the album's chapters that carry downloadable assets.
 */
public class AssetsAudio {
    public List<Integer> assetList;
}
