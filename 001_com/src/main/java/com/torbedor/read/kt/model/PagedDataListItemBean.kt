package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.PageInfoBean

/**
 * @Description page 数据列表接口化的item, 通常都是分页列表
 */
data class PagedDataListItemBean<T>(val data: List<T>, val page: PageInfoBean)
