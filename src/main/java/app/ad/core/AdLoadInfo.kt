package app.ad.core

typealias AdLoadInfo = ads.AdLoadInfo
