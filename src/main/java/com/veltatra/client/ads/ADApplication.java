package com.veltatra.client.ads;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ADApplication {
	private static AdFactory adFactory;
	private static ADApplication instance = null;
	private boolean debug = false;
	private boolean logSwitch = false;

	private ADApplication() {
	}

	/**
	 * Builds the factory reflectively from InternalValues.FACTORY_PROXY, which must have a public
	 * constructor taking a Context, then runs the application-level init with the given map.
	 */
	private static AdFactory createFactoryFromApplication(Application activity,
			Map<String, Object> arg)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		AdFactory df = (AdFactory) InternalValues.FACTORY_PROXY.getConstructor(
				new Class<?>[] { Context.class }).newInstance(
				new Object[] { activity });
		df.initApplication(activity, arg);
		return df;
	}

	private static AdFactory createFactory(Context context,
			Map<String, Object> arg) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		AdFactory df;
		// An Application context goes through initApplication; any other context goes through
		// initContext.
		if (context instanceof Application) {
			df = createFactoryFromApplication((Application) context, arg);
		} else {
			df = (AdFactory) InternalValues.FACTORY_PROXY.getConstructor(
					new Class<?>[] { Context.class }).newInstance(
					new Object[] { context });
			df.initContext(context, arg);
		}
		return df;
	}

	/**
	 * Double-checked lazy singleton; the unsynchronized outer check on a non-volatile field lets
	 * later callers skip the lock.
	 */
	public static ADApplication getInstance() {
		if (instance == null) {
			synchronized (ADApplication.class) {
				if (instance == null) {
					instance = new ADApplication();
				}
			}
		}

		return instance;
	}

	/**
	 * Synchronized so concurrent ad constructors create at most one factory; if no init ran first,
	 * the factory is built with a null parameter map.
	 */
	protected synchronized AdFactory getSTFactory(Context context)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (adFactory == null)
			adFactory = createFactory(context, null);

		return adFactory;
	}

	/**
	 * ad sdk init
	 * 
	 * 
	 * @deprecated
	 *             </br>
	 * 
	 * </br>
	 * please replace with initSDK
	 * 
	 * @param
	 * activity</br>
	 *            Context used to create the sdk
	 * @param
	 * params</br>
	 *            Init parameters
	 */
	@Deprecated
	@TargetApi(9)
	public void init(Context activity, AYAdParams params) {
		// Only the first successful init takes effect; later calls, with any parameters, are
		// ignored while a factory exists.
		if (adFactory == null) {
			try {
				Map<String, Object> map = new AYAdParams.ParamsMapper()
						.buildInitParams(activity, params);
				adFactory = createFactory(activity, map);
			} catch (Throwable ex) {
				Logger.e("sdk init error:" + ex.getMessage(), ex);
			}
		}
	}

	/**
	 * ad sdk init
	 * 
	 * 
	 * @deprecated
	 *             </br>
	 * 
	 * </br>
	 * please replace with initSDK
	 * 
	 * @param
	 * debug</br>
	 *            Whether to use debug mode
	 * @param
	 * logSwitch</br>
	 *            Whether to print sdk log
	 */
	@Deprecated
	public synchronized void init(Context context, boolean debug,
			boolean logSwitch) {
		AYAdParams p = new AYAdParams();
		p.setLogSwitch(logSwitch);
		p.setmDebug(debug);

		init(context, p);
	}

	/**
	 * ad sdk init
	 * 
	 * 
	 * @deprecated
	 *             </br>
	 * 
	 * </br>
	 * please replace with initSDK
	 * 
	 * @param
	 * appId</br>
	 *            App id
	 * @param
	 * debug</br>
	 *            Whether to use debug mode
	 * @param
	 * logSwitch</br>
	 *            Whether to print sdk log
	 */
	@Deprecated
	public synchronized void init(Context context, String appId,
			boolean debug, boolean logSwitch) {
		AYAdParams p = new AYAdParams();
		p.setLogSwitch(logSwitch);
		p.setmDebug(debug);
		p.setmAppId(appId);

		init(context, p);
	}

	@TargetApi(9)
	public void initSDK(Application app, AYAdParams params) {

		if (adFactory == null) {
			try {
				Map<String, Object> map = new AYAdParams.ParamsMapper()
						.buildInitParams(app, params);
				adFactory = createFactoryFromApplication(app, map);
			} catch (Throwable ex) {
				Logger.e("sdk init error:" + ex.getMessage(), ex);
			}
		}
	}

	/**
	 * ad sdk init
	 * 
	 * 
	 * @param
	 * appId</br>
	 *            App id
	 * @param
	 * debug</br>
	 *            Whether to use debug mode
	 * @param
	 * logSwitch</br>
	 *            Whether to print sdk log
	 */
	public synchronized void initSDK(Application app, String appId,
			boolean debug, boolean logSwitch) {
		AYAdParams p = new AYAdParams();
		p.setLogSwitch(logSwitch);
		p.setmDebug(debug);
		p.setmAppId(appId);

		initSDK(app, p);
	}

	/**
	 * Only stores the flag on this object; init and initSDK take their flags from the AYAdParams
	 * passed in.
	 */
	public ADApplication setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public ADApplication setLogSwitch(boolean logSwitch) {
		this.logSwitch = logSwitch;
		return this;
	}
}
