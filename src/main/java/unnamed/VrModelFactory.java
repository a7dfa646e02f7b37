package unnamed;

import android.content.Context;

import com.samsung.android.hmt.vrsvc.system.model.DefaultModel;

import java.lang.reflect.Constructor;

public class VrModelFactory {
	/**
	 * Creates a BaseVrModel instance in a reflective way
	 *
	 * @param context   Context
	 * @param modelName model name; simple class name in the model package
	 * @return BaseVrModel instance
	 */
	public static BaseVrModel create(Context context, String modelName) {
		try {
			// The model name is appended to this fixed package, so it must be a simple class name.
			Class<?> clazz = ReflectUtil.findClass("com.samsung.android.hmt.vrsvc.system.model." + modelName);
			Constructor<?> constructor = ReflectUtil.findConstructor(clazz, Context.class);
			BaseVrModel model = (BaseVrModel) ReflectUtil.newInstance(constructor, context);
			// ReflectUtil gives null rather than throwing for an unknown model.
			return model != null ? model : new DefaultModel(context);
		} catch (Exception e) {
			Logger.error(e);
			return new DefaultModel(context);
		}
	}
}
