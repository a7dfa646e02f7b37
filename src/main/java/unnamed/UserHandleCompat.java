/*
 * Reaches hidden UserHandle members by reflection: the ALL, OWNER and CURRENT handles, the int-id
 * constructor, and the identifier lookups. The Fields are read into public finals at class load,
 * and each int wrapper gives -1 as its default result.
 */
package unnamed;

import android.os.UserHandle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UserHandleCompat {
	private static final Class<?> userHandleClass=UserHandle.class;

	private static final Field allField=ReflectUtil.getField(userHandleClass, "ALL");
	private static final Field ownerField=ReflectUtil.getField(userHandleClass, "OWNER");
	private static final Field currentField=ReflectUtil.getField(userHandleClass, "CURRENT");

	/**
	 * Static fields initialize top to bottom, so these reads must follow the Field declarations
	 * above. null is the default.
	 */
	public static final UserHandle allUsers=ReflectUtil.getFieldValue(null, null, allField);
	public static final UserHandle ownerUser=ReflectUtil.getFieldValue(null, null, ownerField);
	public static final UserHandle currentUser=ReflectUtil.getFieldValue(null, null, currentField);

	private static final Method getIdentifierMethod=ReflectUtil.getMethod(userHandleClass, "getIdentifier");
	private static final Method getUserIdMethod=ReflectUtil.getMethod(userHandleClass, "getUserId", Integer.TYPE);
	private static final Method myUserIdMethod=ReflectUtil.getMethod(userHandleClass, "myUserId");

	private static final Constructor<?> userHandleConstructor=ReflectUtil.getConstructor(userHandleClass, Integer.TYPE);

	/**
	 * The id is boxed and passed to the int constructor, and the result is cast to UserHandle.
	 */
	public static UserHandle create(int id) {
		return (UserHandle)ReflectUtil.newInstance(userHandleConstructor, id);
	}

	public static int getIdentifier(UserHandle userHandle) {
		return ReflectUtil.invokeMethod(userHandle, -1, getIdentifierMethod);
	}

	public static int getUserId(int uid) {
		return ReflectUtil.invokeMethod(null, -1, getUserIdMethod, uid);
	}

	public static int myUserId() {
		return ReflectUtil.invokeMethod(null, -1, myUserIdMethod);
	}
}
