package goby.codegen.objectmodel;

import goby.codegen.util.TaskUtil;
import goby.codegen.util.VelocityUtil;

import java.util.Map;

public class Task extends ObjectBase {
	Entity entity;
	TemplateXml templateXml;

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public TemplateXml getTemplateXml() {
		return templateXml;
	}

	public void setTemplateXml(TemplateXml templateXml) {
		this.templateXml = templateXml;
	}

	/**
	 * Merges each enabled template with one shared context; an exception from any template stops
	 * the remaining ones.
	 */
	public void doRun() throws Exception {
		if (templateXml.getDisabled()) {
			// If the whole templateXml is disabled, will directly return.
			return;
		}

		// Build the basic context
		Map<String, Object> context = TaskUtil.buildCommonContext(entity);
		context.put("packages", templateXml.getPackageMap());

		// Converse for every template-path.
		for (Template template : templateXml.getTemplateList()) {
			if (template.getDisabled()) {
				// If this disabled, will analyse next template;
				continue;
			}

			// Before generating file, will calculate the saved File name.
			template.setGeneratedName(TaskUtil.buildSavedFileWithoutExt(template, entity));

			// Update context for the target package/template
			context.put("package", template.getPazkage().getValue());
			// package and template are overwritten on each pass, while the common entries stay the
			// same for all templates.
			context.put("template", template);

			// The generated name is set before this merge, so it is visible through the template
			// entry.
			String generatedContent = VelocityUtil.mergeTemplateIntoString(template.getLocation(), context);

			// ProcessResult
			TaskUtil.processResult(generatedContent, template, this);
		}

	}
}
