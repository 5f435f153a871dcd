package mono.android;

/**
 * Stand-in for the Xamarin.Android runtime's type registration. It only remembers which Java
 * class each managed type name was registered to, in the order of the calls.
 */
public class Runtime
{
	public static final java.util.List<String> registeredTypes = new java.util.ArrayList<String> ();
	public static final java.util.Map<String, Class> registeredClasses = new java.util.HashMap<String, Class> ();

	/**
	 * Ignores methods; the real runtime registers them as natives on javaClass.
	 */
	public static void register (String managedType, Class javaClass, String methods)
	{
		registeredTypes.add (managedType);
		registeredClasses.put (managedType, javaClass);
	}
}
