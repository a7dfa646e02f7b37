/*
 * Fills four public permission flag ints once, in the static initializer. For each flag it picks,
 * by SDK level, either a PermissionInfo constant read by reflection or a hard-coded value. The
 * Field members hold what was looked up and are null where a branch uses a literal. The ephemeral
 * value reuses instantFlag, so the instant block must run first.
 */
package unnamed;

import android.content.pm.PermissionInfo;
import android.os.Build;

import java.lang.reflect.Field;

public class PermissionFlags {
	private static final Class<?> permissionInfoClass=PermissionInfo.class;
	
	public static int instantFlag;
	public static int ephemeralFlag;
	public static int hiddenFlag;
	public static int removedFlag;
	
	private static Field instantFlagField;
	private static Field ephemeralFlagField;
	private static Field hiddenFlagField;
	private static Field removedFlagField;
	
	static {
		// PROTECTION_FLAG_INSTANT is read only above O, and the compile-time constant is passed as
		// the default.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.O) {
			instantFlagField=ReflectUtil.getField(permissionInfoClass, "PROTECTION_FLAG_INSTANT");
			instantFlag=ReflectUtil.getFieldValue(null, PermissionInfo.PROTECTION_FLAG_INSTANT, instantFlagField);
		} else {
			instantFlagField=null;
			// The self-assignment leaves instantFlag at its initial zero.
			instantFlag=instantFlag;
		}
		
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.O) {
			ephemeralFlagField=null;
			// Reuses the instant value resolved just above.
			ephemeralFlag=instantFlag;
		} else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O) {
			ephemeralFlagField=ReflectUtil.getField(permissionInfoClass, "PROTECTION_FLAG_EPHEMERAL");
			ephemeralFlag=ReflectUtil.getFieldValue(null, 2, ephemeralFlagField);
		} else {
			ephemeralFlagField=null;
			ephemeralFlag=0x1000; //PROTECTION_FLAG_INSTANT
		}
		
		// From N on, FLAG_REMOVED is read and hiddenFlag is fixed at 2. On M the roles swap, and
		// below M both are 2.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			hiddenFlagField=null;
			hiddenFlag=2;
			
			removedFlagField=ReflectUtil.getField(permissionInfoClass, "FLAG_REMOVED");
			removedFlag=ReflectUtil.getFieldValue(null, 2, removedFlagField);
		} else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			hiddenFlagField=ReflectUtil.getField(permissionInfoClass, "FLAG_HIDDEN");
			hiddenFlag=ReflectUtil.getFieldValue(null, 2, hiddenFlagField);
			
			removedFlagField=null;
			removedFlag=2;
		} else {
			hiddenFlagField=null;
			hiddenFlag=2;
			
			removedFlagField=null;
			removedFlag=2;
		}
	}
}
