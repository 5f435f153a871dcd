/*
 * Java peer for a managed view renderer. The static block registers the class with
 * mono.android.Runtime under its managed type name, with an empty method list. Each constructor
 * asks mono.android.TypeManager to activate the managed side with matching parameter types.
 */
package weltelin;

public class WebViewRender
	extends crc643f46942d9dd1fff9.WebViewRenderer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("RFIDScanScanWrite.Droid.ViewRenderers.WebViewRender, RFIDScanScanWrite.Droid", WebViewRender.class, __md_methods);
	}

	public WebViewRender (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// A subclass instance skips this call, so activation here happens only when the runtime
		// class is exactly WebViewRender.
		if (getClass () == WebViewRender.class)
			mono.android.TypeManager.Activate ("RFIDScanScanWrite.Droid.ViewRenderers.WebViewRender, RFIDScanScanWrite.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	public WebViewRender (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == WebViewRender.class)
			mono.android.TypeManager.Activate ("RFIDScanScanWrite.Droid.ViewRenderers.WebViewRender, RFIDScanScanWrite.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public WebViewRender (android.content.Context context)
	{
		super (context);
		if (getClass () == WebViewRender.class)
			mono.android.TypeManager.Activate ("RFIDScanScanWrite.Droid.ViewRenderers.WebViewRender, RFIDScanScanWrite.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	/**
	 * Keeps the objects passed to monodroidAddReference reachable from the Java side until
	 * monodroidClearReferences empties the list. The list is created on the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
