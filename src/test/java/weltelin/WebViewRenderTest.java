/*
 * Checks what constructing WebViewRender leaves in mono.android's static records. Each of the
 * three constructors must log exactly one activation of the managed type, with its constructor
 * signature and arguments, and the type must appear once in Runtime's registration list. It also
 * checks that an anonymous subclass logs nothing, and that objects passed to monodroidAddReference
 * stay reachable until monodroidClearReferences.
 */
package weltelin;

import static org.junit.Assert.*;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewRenderTest
{
	/**
	 * Assembly-qualified managed names; a constructor signature joins its parameter names with
	 * ':', as the assertions below build them.
	 */
	static final String TYPE = "RFIDScanScanWrite.Droid.ViewRenderers.WebViewRender, RFIDScanScanWrite.Droid";
	static final String CONTEXT = "Android.Content.Context, Mono.Android";
	static final String ATTRS = "Android.Util.IAttributeSet, Mono.Android";

	final Context context = RuntimeEnvironment.getApplication ();
	final android.util.AttributeSet attrs = org.robolectric.Robolectric.buildAttributeSet ().build ();

	static void assertActivated (Object view, String signature, Object... arguments)
	{
		List<TypeManager.Activation> activations = TypeManager.activations.get (view);
		assertEquals (1, activations.size ());
		assertEquals (TYPE, activations.get (0).typeName);
		assertEquals (signature, activations.get (0).signature);
		assertArrayEquals (arguments, activations.get (0).arguments);
	}

	@Test
	public void eachConstructorActivatesItsPeerOnceAndTheTypeIsRegisteredOnce ()
	{
		assertActivated (new WebViewRender (context), CONTEXT, context);
		assertActivated (new WebViewRender (context, attrs), CONTEXT + ":" + ATTRS, context, attrs);
		assertActivated (new WebViewRender (context, attrs, 7), CONTEXT + ":" + ATTRS + ":System.Int32, mscorlib", context, attrs, 7);
		// Runtime's lists are static and never reset here, so after three constructions a count of
		// 1 means registration does not repeat per instance.
		assertEquals (1, java.util.Collections.frequency (mono.android.Runtime.registeredTypes, TYPE));
		assertEquals (WebViewRender.class, mono.android.Runtime.registeredClasses.get (TYPE));
	}

	@Test
	public void aSubclassActivatesNoWebViewRenderPeer ()
	{
		// The subclass has a different class, and the lookup must give null, not an empty list.
		assertNull (TypeManager.activations.get (new WebViewRender (context) {}));
	}

	@Test
	public void referencesAreKeptUntilCleared () throws Exception
	{
		WebViewRender view = new WebViewRender (context);
		WeakReference<Object> ref = add (view);
		// The view still holds obj through monodroidAddReference, so obj must survive these
		// collections.
		collect (ref);
		assertNotNull (ref.get ());
		view.monodroidClearReferences ();
		collect (ref);
		assertNull (ref.get ());
	}

	static WeakReference<Object> add (WebViewRender view)
	{
		// Creating the object inside a separate method leaves no local variable in the test that
		// keeps it strongly reachable.
		Object obj = new Object ();
		view.monodroidAddReference (obj);
		return new WeakReference<Object> (obj);
	}

	static void collect (WeakReference<Object> ref) throws InterruptedException
	{
		// System.gc only requests a collection, so this retries up to ten times with 10 ms pauses
		// and stops early once the referent is gone.
		for (int i = 0; i < 10 && ref.get () != null; i++) {
			System.gc ();
			Thread.sleep (10);
		}
	}
}
