package com.galmetia.network.model

import g.u.m_2

class ListDataSource<T>(val items: List<T>) : m_2<T>() {

    override fun loadInitial(params: m_2.d, callback: m_2.b<T>) {
        callback.a(items, 0, items.size)
    }

    override fun loadRange(params: m_2.g_2, callback: m_2.e_2<T>) {
        callback.a(items.subList(params.a, params.a + params.b))
    }
}
