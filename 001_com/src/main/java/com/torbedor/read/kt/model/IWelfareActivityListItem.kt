package com.torbedor.read.kt.model

/** An entry of the activity row of the welfare page. */
interface IWelfareActivityListItem
