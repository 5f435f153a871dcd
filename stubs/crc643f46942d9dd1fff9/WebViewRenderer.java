package crc643f46942d9dd1fff9;

/**
 * Stand-in for the Java peer of Xamarin.Forms' WebView renderer: a plain Android view group with
 * the three view constructors. It renders nothing.
 */
public class WebViewRenderer
	extends android.widget.FrameLayout
{
	/**
	 * Unlike a generated Xamarin peer, these constructors never call TypeManager.Activate.
	 */
	public WebViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
	}

	public WebViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
	}

	public WebViewRenderer (android.content.Context context)
	{
		super (context);
	}
}
