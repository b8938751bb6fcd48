package com.torbedor.iReader.Plug.Fee;

/** A payment plugin, as PlugMgr.getFee hands it out. */
public interface IPlugFee {
}
