/*
 * Registers an application-wide Glide module that overrides nothing, so Glide's defaults apply.
 */
package com.belmenix.muzodajnia.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MuzodajniaAppGlideModule extends AppGlideModule {
}
