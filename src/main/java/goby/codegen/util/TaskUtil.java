/*
 * Supports template rendering. It builds the variable map each template is rendered with, works
 * out the directory and file name for the rendered text and writes it as UTF-8. It also derives
 * the base output file name from the entity and template.
 */
package goby.codegen.util;

import goby.codegen.Main;
import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.Pazkage;
import goby.codegen.objectmodel.Task;
import goby.codegen.objectmodel.Template;
import goby.util.FileUtil;
import goby.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class TaskUtil {
	/**
	 * A new map is built on each call. Each entity list goes in under two names, so templates can
	 * use either spelling. "tags" exposes the argument-list helpers.
	 */
	public static Map<String, Object> buildCommonContext(Entity entity) {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("entity", entity);
		context.put("propertyList", entity.getPropertyList());
		context.put("propList", entity.getPropertyList());
		context.put("propKeyList", entity.getKeyList());
		context.put("keyList", entity.getKeyList());
		context.put("nonPropertyKeyList", entity.getNonKeyList());
		context.put("nonKeyList", entity.getNonKeyList());
		context.put("dataSource", entity.getDataSource());
		context.put("tags", new VelocityTag());
		return context;
	}

	public static void processResult(String generatedText, Template template, Task task) throws Exception {
		// resolve save to directory
		String savePath;
		// With no explicit save location, output goes under the generated root. Each package
		// becomes a subdirectory: for example, a package value "com.acme.dao" becomes
		// GENERATED_PATH/com/acme/dao.
		if (StringUtil.isEmpty(template.getSaveTo())) {
			Pazkage pazkage = template.getPazkage();
			FileUtil.makeSurePathExists(Main.GENERATED_PATH);
			// The root package is matched by identity and writes straight into the generated root,
			// with no subdirectory.
			if (pazkage == Pazkage.ROOT_PACKAGE) {
				savePath = Main.GENERATED_PATH;
			} else {
				savePath = FileUtil.joinPath(Main.GENERATED_PATH, pazkage.getValue().replace(".", "/"));
			}
		} else {
			String targetDir = task.getTemplateXml().getTargetDir();
			// An explicit save location is placed under the template XML's target directory when
			// one is set. Otherwise it is used as given.
			savePath = StringUtil.isEmpty(targetDir) ? template.getSaveTo() : FileUtil.joinPath(targetDir, template
					.getSaveTo());
		}
		
		// save file
		FileUtil.makeSurePathExists(savePath);
		// The file name is the generated name plus the extension: for example, "Customer" and
		// "java" give Customer.java in the resolved directory.
		String filePath = FileUtil.joinPath(savePath, template.getGeneratedName() + "." + template.getExt());
		FileUtil.writeUTF8File(filePath, generatedText);
	}
	
	public static String buildSavedFileWithoutExt(Template template, Entity entity) {
		// When the template is marked as appended, its file name is added as a suffix: for
		// example, "Customer" with "Dao" gives "CustomerDao". Otherwise only the entity name is
		// used.
		if (template.getAppended()) {
			return entity.getName() + template.getFileName();
		} else {
			return entity.getName();
		}
	}
}
