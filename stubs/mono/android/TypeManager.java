package mono.android;

/**
 * Stand-in for the Xamarin.Android runtime's peer activation. No managed object is created: it
 * remembers, per Java instance, each managed type activated with its constructor signature and
 * arguments.
 */
public class TypeManager
{
	public static class Activation
	{
		public final String typeName;
		public final String signature;
		public final Object[] arguments;

		Activation (String typeName, String signature, Object[] arguments)
		{
			this.typeName = typeName;
			this.signature = signature;
			this.arguments = arguments;
		}
	}

	public static final java.util.Map<Object, java.util.List<Activation>> activations = new java.util.IdentityHashMap<Object, java.util.List<Activation>> ();

	public static void Activate (String typeName, String signature, Object instance, Object[] arguments)
	{
		if (!activations.containsKey (instance))
			activations.put (instance, new java.util.ArrayList<Activation> ());
		activations.get (instance).add (new Activation (typeName, signature, arguments));
	}
}
