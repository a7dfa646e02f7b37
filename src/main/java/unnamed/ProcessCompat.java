/*
 * Reaches hidden android.os.Process members by reflection at class load. Method handles are
 * resolved first, then the constant Fields, then the public int values, each read from its Field
 * with a hard-coded default. readProcFile forwards its arrays to the hidden static method.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProcessCompat {
	private static final Class<?> processClass=ReflectUtil.forName("android.os.Process");

	private static final Method setThreadGroupMethod=
			ReflectUtil.getMethod(processClass, "setThreadGroup", Integer.TYPE, Integer.TYPE);
	private static final Method setThreadSchedulerMethod=
			ReflectUtil.getMethod(processClass, "setThreadScheduler", Integer.TYPE, Integer.TYPE, Integer.TYPE);
	private static final Method readProcFileMethod=
			ReflectUtil.getMethod(processClass, "readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
	
	private static final Field threadGroupAudioAppField=
			ReflectUtil.getField(processClass, "THREAD_GROUP_AUDIO_APP");
	private static final Field schedFifoField=
			ReflectUtil.getField(processClass, "SCHED_FIFO");
	private static final Field schedOtherField=
			ReflectUtil.getField(processClass, "SCHED_OTHER");
	private static final Field shellUidField=
			ReflectUtil.getField(processClass, "SHELL_UID");
	private static final Field systemUidField=
			ReflectUtil.getField(processClass, "SYSTEM_UID");
	
	/**
	 * Each constant is final and is read during class initialization. Static initializers run top
	 * to bottom, so these reads must come after the Field declarations above.
	 */
	public static final int threadGroupAudio=
			ReflectUtil.getFieldValue(null, 3, threadGroupAudioAppField);
	public static final int schedFifo=
			ReflectUtil.getFieldValue(null, 1, schedFifoField);
	public static final int schedOther=
			ReflectUtil.getFieldValue(null, 0, schedOtherField);
	public static final int shellUid=
			ReflectUtil.getFieldValue(null, 2000, shellUidField);
	public static final int systemUid=
			ReflectUtil.getFieldValue(null, 1000, systemUidField);
	
	/**
	 * The format and out arrays are passed straight through to the static hidden method, with
	 * false as the default result.
	 */
	public static final boolean readProcFile(String file, int[] format, String[] outStrings,
			long[] outLongs, float[] outFloats) {
		return ReflectUtil.invokeMethod(null, false, readProcFileMethod, file, format, outStrings, outLongs, outFloats);
	}
}
