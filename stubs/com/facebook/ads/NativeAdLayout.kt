// Stands in for Facebook Audience Network's ad views: the native ad layout, the media view and
// the AdChoices view.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

class NativeAdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

/**
 * An empty layout here, while the real view shows the AdChoices icon.
 */
class AdOptionsView(context: Context, ad: NativeBannerAd, layout: NativeAdLayout?) : LinearLayout(context)
