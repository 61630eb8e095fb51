/*
 * Hooks the report server platform into the engine module and runs its startup. It registers web
 * services, script and style bundles, privilege handlers and memory and CPU monitoring.
 * startFinish is the entry point and calls init. init runs an upgrade housekeeping step that is
 * guarded by a stored progress step, then starts the engine module, then the built-in plates
 * before the plugin plates, and then sets up data, handlers, device info and the websocket
 * manager. The plate list comes from a bundled XML resource, with a hard-coded list as fallback;
 * plugin scripts and plates come from plugin handlers.
 */
package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.base.websocket.FSWebSocketManager;
import com.fr.data.load.LazyExecutionManager;
import com.fr.fs.control.UserControl;
import com.fr.fs.fun.PlateProvider;
import com.fr.fs.msg.SystemMessage;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.privilege.base.AuthErrorHandler;
import com.fr.fs.privilege.base.AuthTimeoutHandler;
import com.fr.fs.privilege.base.EncryptSignInHandler;
import com.fr.fs.privilege.base.RoleErrorHandler;
import com.fr.fs.sys.monitor.CpuMonitorSupport;
import com.fr.fs.sys.monitor.EstimateMonitor;
import com.fr.fs.sys.monitor.MemoryAlarm;
import com.fr.fs.sys.monitor.MemoryConfigManager;
import com.fr.fs.sys.monitor.RowCheckerAlarm;
import com.fr.fs.web.service.EmailService;
import com.fr.fs.web.service.FSEntryService;
import com.fr.fs.web.service.FSLoadService;
import com.fr.fs.web.service.FSMainService;
import com.fr.fs.web.service.FSManagerService;
import com.fr.fs.web.service.FSOpenEntryService;
import com.fr.fs.web.service.FSSetService;
import com.fr.fs.web.service.FSSystemExamineService;
import com.fr.fs.web.service.LoginOutService;
import com.fr.fs.web.service.MapEditorOpenEntryService;
import com.fr.fs.web.service.OperationService;
import com.fr.fs.web.service.PlatFormTouchService;
import com.fr.fs.web.service.PlatformEntryService;
import com.fr.fs.web.service.ProductImprovementService;
import com.fr.fs.web.service.ServerConfigService;
import com.fr.fs.web.service.favoriteparams.FavoriteParamsJob;
import com.fr.fs.web.service.favoriteparams.ParamsTemplateService;
import com.fr.fs.web.service.regist.RegisterService;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.general.ModuleContext;
import com.fr.general.SiteCenter;
import com.fr.license.function.VT4FR;
import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.privilege.PrivilegeManager;
import com.fr.report.module.EngineModule;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.ExtraPlatformClassManagerProvider;
import com.fr.web.J2EEContainer;
import com.fr.web.core.A.ReportProcessService;
import com.fr.web.core.A.tD;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.process.ProcessBridge;
import com.fr.write.ProcessProvider;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * FineServer模块入口
 */

public class FSModule extends EngineModule {

	/**
	 * The progress step stored once upgrade preparation succeeds; preparation runs only while the
	 * stored step is below COMPLETE_STEP - 1, that is 0 or 1.
	 */
	private static final int COMPLETE_STEP = 3;
	private static final String PROJECT_BACKUP_ZIP = "8.0projectbakup.zip";
	/**
	 * Holds the update backup folder, and zip skips any entry with this name at any depth, so the
	 * archive being written inside it is not packed into itself.
	 */
	private static final String BACKUP = "bakup";
	private static final String UPDATE_BACKUP = "update_bakup";
	private static final String LOGDB_COPY = "logdbcopy";
	private static final String FR_BAK = "frbak";
	/**
	 * Size of the copy buffer used when writing a file's bytes into the archive.
	 */
	private static final int ONE_KB = 1024;

	/**
	 * FineServer模块
	 */
	@Override
	public Service[] service4Register() {
		// The parent's services come first and this module's follow in the listed order.
		return ArrayUtils.addAll(super.service4Register(), new Service[]{
				new FSOpenEntryService(),
				new FSEntryService(),
				new FSMainService(),
				new FSSetService(),
				new FSManagerService(),
				new FSSystemExamineService(),
				new FSLoadService(),
				new PlatformEntryService(),
				new PlatFormTouchService(),
				new EmailService(),
				new OperationService(),
				new ServerConfigService(),
				new RegisterService(),
				new LoginOutService(),
				new ProductImprovementService(),
				new ParamsTemplateService(),
				new ReportProcessService(),
				new tD()
		});

	}

	/**
	 * Returns the single parameter name, the platform auth key, for the base session's filter.
	 */
	public String[] filterParameters4BaseSession() {
		return new String[]{"fr_fs_auth_key"};
	}

	@Override
	public void startFinish() {

		super.startFinish();
		// Has to run before init, which looks up the object marked processBridge and queues it
		// with LazyExecutionManager only when the lookup is not null.
		StableFactory.registerMarkedClass("processBridge", ProcessBridge.class);

		registerPlateJsAndCss();

		StableFactory.registerMarkedObject("PlatformProvider", FSBridge.getInstance());
		StableFactory.registerMarkedClass(ExtraPlatformClassManagerProvider.XML_TAG, ExtraPlatformClassManager.class);

		registerExtraJS();

		init();

		// The memory alarm is used only when the memory config turns it on and the
		// VT4FR.AIOperation check passes; otherwise RowCheckerAlarm is registered under the same
		// mark, so the mark is filled in both cases.
		if (MemoryConfigManager.getInstance().isMemoryAlarmOpen() && VT4FR.AIOperation.support()) {
			StableFactory.registerMarkedObject("MemoryAlarmProcessor", MemoryAlarm.getInstance());
		} else {
			StableFactory.registerMarkedObject("MemoryAlarmProcessor", new RowCheckerAlarm());
		}
		CpuMonitorSupport.copyLibraryFiles();
		EstimateMonitor.getInstance().startMonitor();

		registerDynamicServices();
		checkMaxPermSize();
	}

	/**
	 * 检查PermGen空间是否配置小于100m, 小于则推送系统消息
	 */
	private void checkMaxPermSize() {
		// The value from getMaxPermGen is compared with 100 as it is; the same value fills the
		// first two message placeholders and a SiteCenter URL fills the third.
		long maxPermGen = StableUtils.getMaxPermGen();
		if (maxPermGen < 100) {
			try {
				String content = Inter.getLocText("FS-System-Config_Remind_PermMaxSize", new String[]{
						String.valueOf(maxPermGen),
						String.valueOf(maxPermGen),
						SiteCenter.getInstance().acquireUrlByKind("set.perm.size")
				});
				// The super manager ID is passed both first and last, with the root manager name
				// and content between; any failure while building or saving is only logged, so
				// startup goes on.
				SystemMessage systemMessage = new SystemMessage(UserControl.getInstance().getSuperManagerID(),
						PrivilegeManager.getProviderInstance().getRootManagerName(),
						content,
						"", "",
						1L,
						UserControl.getInstance().getSuperManagerID());
				SystemMessageDeal.getInstance().save(systemMessage);

			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}

	private void registerDynamicServices() {
		// Requests for the dynamic service key map are sent to the map editor entry service.
		ReportDispatcher.registerDynamicServices("map", MapEditorOpenEntryService.class);
	}

	private void registerExtraJS() {
		// Uses the same bundle name as the platform scripts; filePaths asks the plugin handlers
		// again on every call rather than keeping a copy.
		StableFactory.registerJavaScriptFiles(this,
				new ResourceRegister("finereport.fs.js") {
					public String[] filePaths() {
						return getExtraJavaScriptFiles();
					}
				});
	}

	private void registerPlateJsAndCss() {

		StableFactory.registerJavaScriptFiles(this,
				new ResourceRegister("finereport.fs.js") {
					public String[] filePaths() {
						return getFSJavaScriptFiles4WebClient();
					}
				});

		StableFactory.registerStyleFiles(this,
				new ResourceRegister("finereport.fs.css") {
					public String[] filePaths() {
						return getFSCssFiles4WebClient();
					}
				});
	}

	/**
	 * 启动时 初始化
	 */
	private void init() {
		// Runs before the engine module and the plates start, so the archive and deletions are
		// done before any plate loads.
		compatibleUpgrade();
		//启动引擎模块
		ModuleContext.startModule(EngineModule.class.getName());

		startPlate();

		FavoriteParamsJob.init();
		// Data initialization is skipped when the platform is not in use; the privilege handlers
		// and the steps after them run in either case.
		if (FSContext.isUseFS()) {
			//初始化
			FSContext.initData();
		}

		registerPrivilegeHandler();

		// The lookup can return null, and then no lazy job is added.
		ProcessProvider provider = (ProcessProvider) StableFactory.getMarkedInstanceObjectFromClass("processBridge", ProcessProvider.class);
		if (provider != null) {
			LazyExecutionManager.addJob(provider);
		}
		FSConfig.getProviderInstance().transferDeviceInfo();
		FSConfig.getProviderInstance().getControl().init();
		FSWebSocketManager.getInstance().start();
	}

	/**
	 * 获得javascript文件列表
	 *
	 * @return 文件列表 / js文件
	 */
	private String[] getFSJavaScriptFiles4WebClient() {

		return new String[]{
				"/com/fr/fs/web/frame/fs.base.js",
				"/com/fr/fs/web/frame/fs.bridge.js",
				"/com/fr/fs/web/frame/fs.realize.js",
				"/com/fr/fs/web/js/third/slimscroll.js",
				"/com/fr/fs/web/js/fstools.js",
				"/com/fr/fs/web/frame/fs.frame.js",
				"/com/fr/fs/web/frame/fs.tabpane.js",
				"/com/fr/fs/web/js/widget/fs_widget.js",
				"/com/fr/fs/web/js/widget/fs.tabletree.js",
				"/com/fr/fs/web/frame/fs.menutree.js",
				"/com/fr/fs/web/frame/polyfill.js",
				"/com/fr/fs/web/frame/fineui.js",
				"/com/fr/fs/web/frame/fix.js",
				"/com/fr/fs/web/frame/fix.compact.js",
				"/com/fr/fs/web/frame/old.js",
		};
	}

	private String[] getExtraJavaScriptFiles() {
		Set<JavaScriptFileHandler> handlers = (Set<JavaScriptFileHandler>) (Set) ExtraPlatformClassManager.getInstance().getArray("JavaScriptFileHandler");
		// A LinkedHashSet drops paths given by more than one handler and keeps first-seen order;
		// for example, handlers returning [a, b] and [b, c] give [a, b, c], and no handlers give
		// an empty array.
		Set<String> files = new LinkedHashSet<String>();
		for (JavaScriptFileHandler handler : handlers) {
			files.addAll(Arrays.asList(handler.pathsForFiles()));
		}
		return files.toArray(new String[files.size()]);
	}

	private String[] getFSCssFiles4WebClient() {
		return new String[]{
				"/com/fr/fs/web/css/fs.all.css",
				"/com/fr/fs/web/css/fs.widget.css"
		};
	}

	/**
	 * 启动插件
	 */
	private void startPlate() {
		// Built-in plates start first, then plugin plates, then the DAO refresh, and the
		// start-finish event fires only after all of these.
		startSystemPlates();
		startExtraPlates();
		PlateController.refreshFSDao();
		FSContext.fireAllPlateStartFinish();
	}

	private void startExtraPlates() {
		// Each plugin plate is started under its own mark with the class it supplies.
		Set<PlateProvider> plates = (Set<PlateProvider>) (Set) ExtraPlatformClassManager.getInstance().getArray("PlateProvider");
		for (PlateProvider plate : plates) {
			PlateController.startPlate(plate.mark(), plate.classForPlate());
		}
	}

	/**
	 * 启动系统的插件列表
	 */
	private void startSystemPlates() {
		// Plates start in the map's iteration order, which for the fallback LinkedHashMap is the
		// order listed there.
		Map<String, String> systemPlates = systemPlatesForStart();
		for (Map.Entry<String, String> plate : systemPlates.entrySet()) {
			PlateController.startPlate(plate.getKey(), plate.getValue());
		}
	}

	/**
	 * 注册 新的 注册登录Handler
	 */
	private void registerPrivilegeHandler() {
		// The auth error, role error, auth timeout and encrypted sign-in handlers replace whatever
		// the factory held only if the factory overwrites on register.
		PrivilegeHandlerFactory.registerAuthErrorHandler(AuthErrorHandler.getInstance());
		PrivilegeHandlerFactory.registerRoleErrorHandler(RoleErrorHandler.getInstance());
		PrivilegeHandlerFactory.registerAuthTimeoutHandler(AuthTimeoutHandler.getInstance());
		PrivilegeHandlerFactory.registerEncryptSignInHandler(EncryptSignInHandler.getInstance());
	}

	/**
	 * 获得国际化文件
	 *
	 * @return 国际化文件
	 */
	@Override
	public String[] getLocaleFile() {

		// Adds the platform locale base name after the parent's locale files.
		return ArrayUtils.add(super.getLocaleFile(), "com/fr/fs/locale/fs");
	}

	/**
	 * 加载系统中的插件列表
	 *
	 * @return 系统的插件列表
	 */
	private Map<String, String> systemPlatesForStart() {
		try {
			FSPlatesXMLManager reader = new FSPlatesXMLManager();
			// If the resource is missing, or reading it throws, the error is logged and the
			// hard-coded list below is returned.
			InputStream inSpace = IOUtils.getResourceAsStream("/com/fr/fs/resources/xml/SystemPlates.xml", this.getClass());
			if (inSpace != null) {
				reader.readStream(inSpace);
				inSpace.close();
				return reader.getSysPlateMap();
			} else {
				FRLogger.getLogger().error("read system plates error.");
			}
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}

		// The fallback list; its insertion order is the start order.
		Map<String, String> systemPlatesMap = new LinkedHashMap<String, String>();
		systemPlatesMap.put("mobile", "com.fr.mobile.FMobilePlate");
		systemPlatesMap.put("schedule", "com.fr.schedule.SchedulePlate");
		systemPlatesMap.put("reportprocess", "com.fr.fs.process.ReportProcessPlate");
		systemPlatesMap.put("monitor", "com.fr.fs.systemmonitor.SystemMonitorPlate");
		systemPlatesMap.put("sms", "com.fr.fs.process.FSSMSPlate");
		systemPlatesMap.put("bakrestore", "com.fr.fs.bakrestore.FSBackupRestorePlate");
		systemPlatesMap.put("pluginoperate", "com.fr.fs.plugin.op.PluginOperatePlate");
		systemPlatesMap.put("customstyle", "com.fr.fs.plugin.customstyle.CustomStylePlate");
		systemPlatesMap.put("preventsqlinject", "com.fr.fs.process.FSPreventSqlInjectPlate");
		systemPlatesMap.put("systemmessage", "com.fr.fs.msg.SystemMessagePlate");
		systemPlatesMap.put("bi", "com.fr.bi.BIPlate");
		systemPlatesMap.put("bimapeditor", "com.fr.fs.mapeditor.FontEndMapEditorPlate");
		systemPlatesMap.put("bireportmgr", "com.fr.fs.reportmanager.BIReportManagerPlate");
		return systemPlatesMap;
	}

	@Override
	public void stop() {
		super.stop();
	}

	private void compatibleUpgrade() {
		// Jar deletion runs on every start that meets these conditions, but backup runs only while
		// the step is below 2. For example, at step 1 the web app is backed up and the directories
		// deleted, then step 3 is written, so later starts skip this; if preparation fails the
		// step is unchanged and it is tried again on the next start.
		if (FSConfig.getProviderInstance().getUpgradeProgress() != null && !J2EEContainer.isJetty() && !FRContext.getCurrentEnv().isPackDeploy()) {
			deleteObsoleteJARs();
			if (FSConfig.getProviderInstance().getUpgradeProgress().getProgressStep() < COMPLETE_STEP - 1) {
				if (upgradePreparation()) {
					FSConfig.getProviderInstance().getUpgradeProgress().setProgressStep(COMPLETE_STEP);
					try {
						FSConfig.getProviderInstance().writeResource();
					} catch (Exception e) {
						// Only the message is logged; the step set in memory stays 3 even if it
						// could not be written.
						FRLogger.getLogger().error(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Returns true only when both calls finish without throwing; deleteDirectory logs its own
	 * errors, so it is mostly a backup failure that gives false.
	 */
	private boolean upgradePreparation() {
		boolean complete = false;
		try {
			backupProject();
			deleteObsoleteDir();
			complete = true;
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage());
		}
		return complete;
	}

	private void deleteObsoleteJARs() {
		File libFolder = new File(StableUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), "lib"}));
		File[] obsoleteLibFiles = libFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Matches regular files such as fr-core-8.0.jar; what delete returns is ignored.
				return pathname.isFile() && pathname.getName().endsWith("-8.0.jar") && pathname.getName().startsWith("fr-");
			}
		});
		if (ArrayUtils.isNotEmpty(obsoleteLibFiles)) {
			for (File file : obsoleteLibFiles) {
				file.delete();
			}
		}
	}

	/**
	 * Writes <war>/bakup/update_bakup/8.0projectbakup.zip. The zip starts at the war directory
	 * with a null base, so entries are relative paths, and the stream is closed even if zipping
	 * throws.
	 */
	private void backupProject() throws Exception {
		String warPath = FRContext.getCurrentEnv().getWebReportPath();
		File bakup = new File(StableUtils.pathJoin(new String[]{warPath, BACKUP, UPDATE_BACKUP}));
		StableUtils.mkdirs(bakup);
		ZipOutputStream bakupOs = new ZipOutputStream(new FileOutputStream(new File(StableUtils.pathJoin(new String[]{bakup.getPath(), PROJECT_BACKUP_ZIP}))));
		try {
			zip(bakupOs, new File(warPath), null, BACKUP);
		} finally {
			bakupOs.close();
		}
	}

	private void deleteObsoleteDir() {
		String envPath = FRContext.getCurrentEnv().getPath();
		// Removes the logdbcopy and frbak trees under the env path.
		deleteDirectory(StableUtils.pathJoin(new String[]{envPath, LOGDB_COPY}));
		deleteDirectory(StableUtils.pathJoin(new String[]{envPath, FR_BAK}));
	}


	/**
	 * Walks the tree recursively and names each entry by its path from the root. Directories get
	 * an entry ending in "/", but the root with its null base gets none. Files are copied in 1 KB
	 * chunks. For example, a war holding WEB-INF/web.xml gives the entries WEB-INF/ and
	 * WEB-INF/web.xml.
	 */
	private void zip(ZipOutputStream zos, File file, String base, final String desFileName) throws Exception {
		if (file.isDirectory()) {
			File[] fl = file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return !ComparatorUtils.equals(pathname.getName(), desFileName);
				}
			});
			if (base != null) {
				zos.putNextEntry(new ZipEntry(base + "/"));
			}
			// For the root the children get bare names; below it each child name is added after
			// "base/".
			base = base == null || base.length() == 0 ? "" : base + "/";
			for (File f : fl) {
				zip(zos, f, base + f.getName(), desFileName);
			}
		} else {
			zos.putNextEntry(new ZipEntry(base));
			InputStream inputStream = new FileInputStream(file);
			byte[] buffers = new byte[ONE_KB];
			int read;
			try {
				// Copying stops when read returns -1 at end of stream.
				while ((read = inputStream.read(buffers)) > 0) {
					zos.write(buffers, 0, read);
				}
			} finally {
				inputStream.close();
			}
			zos.flush();
		}
	}

	/**
	 * Works depth-first: each child's contents are removed, then the child, then the directory
	 * itself. A plain file or a missing path is just deleted. Any exception is logged and ends
	 * that call.
	 */
	private void deleteDirectory(String directory) {
		try {
			File file = new File(directory);
			if (file.isDirectory()) {
				File[] projectFiles = file.listFiles();
				for (File childFile : projectFiles) {
					deleteDirectory(childFile.toString());
					childFile.delete();
				}
			} else {
				file.delete();
			}
			file.delete();
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage());
		}
	}
}
