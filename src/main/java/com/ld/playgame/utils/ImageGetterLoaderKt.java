package com.ld.playgame.utils;

import kotlin.Metadata;

@Metadata(
   mv = {1, 6, 0},
   k = 2,
   d1 = {"\u0000\u0010\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0000*(\b\u0002\u0010\u0000\"\u0010\u0012\u0004\u0012\u00020\u0002\u0012\u0006\u0012\u0004\u0018\u00010\u00030\u00012\u0010\u0012\u0004\u0012\u00020\u0002\u0012\u0006\u0012\u0004\u0018\u00010\u00030\u0001¨\u0006\u0004"},
   d2 = {"ImageGetterLoader", "Lkotlin/Function1;", "", "Landroid/graphics/drawable/Drawable;", "app_anqutuweiRelease"},
   xi = 48
)
public final class ImageGetterLoaderKt {
}
