/*
 * Rewrites parameter references inside an entity's DynamicContent fields. The public entry walks
 * the entity by reflection through traverseFields. That walk first resolves ARM
 * [parameters('name')] values from an ArmTemplateRepository, then asks an IPrefixProvider for each
 * field's old and new prefix. processDynamicContent then replaces each old-prefix.name reference
 * with $ plus the new prefix plus the name. Triggers, datasets, linked services and pipelines get
 * extra type-specific passes. The entity's own parameter list drives every replacement.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties.deserializer;

import MITI.bridges.azuredatafactory.Import.MIRADFImportBridge;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.DatasetReference;
import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.activity.PipelineActivity;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.CopyActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.DataflowActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity.Connection;
import MITI.bridges.azuredatafactory.Import.entity.dataset.location.BasicFileLocation;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.BasicLinkedServiceTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.BasicEntityProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DatasetProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.PipelineProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.TriggerProperties;
import MITI.bridges.azuredatafactory.Import.repository.ArmTemplateRepository;
import MITI.bridges.azuredatafactory.Import.repository.IRepository;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicContentProcessor implements IPropertyValueProcessor {

	/**
	 * Captures the name in an ARM template reference such as [parameters('name')]; the match may
	 * sit anywhere in the value.
	 */
	static private Pattern armParameters = Pattern.compile("\\[parameters\\('(.+)'\\)\\]");

	/* old and new parameter prefixes */
	public static class ParameterPrefix {
		public String old;
		public String nw;
	}

	/* provides prefixes */
	public interface IPrefixProvider {
		/**
		 * Returning null leaves the field unrewritten.
		 */
		public abstract ParameterPrefix getPrefixDynamicContent(Field f);
	}

	/* basic implementation */
	public static class BasicPrefixProvider implements DynamicContentProcessor.IPrefixProvider {
		private String oldPrefix, newPrefix;

		public BasicPrefixProvider(String oldPrefix, String newPrefix) {
			super();
			this.oldPrefix = oldPrefix;
			this.newPrefix = newPrefix;
		}

		/**
		 * Affects only pairs returned after the call; pairs already handed out keep the earlier
		 * prefix.
		 */
		public void setNewPrefix(String newPrefix) {
			this.newPrefix = newPrefix;
		}

		@Override
		public ParameterPrefix getPrefixDynamicContent(Field f) {
			ParameterPrefix p = new ParameterPrefix();
			p.old = oldPrefix;
			p.nw = newPrefix;

			return p;
		}
	}

	//no instance, a set of helper functions only
	private DynamicContentProcessor() {
	}

	/**
	 * Appends the declared fields of the class and of each superclass, subclass first, into the
	 * passed list.
	 */
	private static List<Field> getAllFields(List<Field> fields, Class<?> type) {
		fields.addAll(Arrays.asList(type.getDeclaredFields()));

		if (type.getSuperclass() != null) {
			fields = getAllFields(fields, type.getSuperclass());
		}

		return fields;
	}

	private static void traverseFields(String entityName, List<EntityParameter> parameters, Object o,
			IPrefixProvider prefixProvider, IRepository repository) {

		// setAccessible lets private and protected fields be read; a failure to read is logged and
		// the walk moves on to the next field.
		for (Field field : getAllFields(new LinkedList<Field>(), o.getClass())) {
			field.setAccessible(true);
			Object value;
			try {
				value = field.get(o);
				if (value != null) {
					if (value instanceof DynamicContent) {
						DynamicContent dynamicContent = (DynamicContent) value;

						String stringValue = dynamicContent.getValue();
						// Only non-empty values are checked, and only with an ARM template
						// repository. A match replaces both value and original value and marks the
						// content as an expression, so the prefix rewrite below starts from the
						// resolved text.
						if (repository instanceof ArmTemplateRepository && !stringValue.isEmpty()) {
							ArmTemplateRepository armTemplateRepository = (ArmTemplateRepository) repository;

							Matcher matcher = armParameters.matcher(stringValue);

							if (matcher.find()) {
								String armValue = armTemplateRepository.getArmParameterValue(matcher.group(1));
								dynamicContent.setOriginalValue(armValue);
								dynamicContent.setValue(armValue);
							}
						}

						ParameterPrefix pfxDynamicContent = prefixProvider.getPrefixDynamicContent(field);

						if (pfxDynamicContent != null) {
							processDynamicContent(parameters, dynamicContent, pfxDynamicContent);
						}

					} else if (value instanceof BasicEntityProperties || value instanceof BasicDatasetTypeProperties
							|| value instanceof BasicFileLocation || value instanceof LinkedServiceProperties) {
						/* need to go deeper */
						traverseFields(entityName, parameters, value, prefixProvider, repository);
					}

					// Collections are scanned in addition to the checks above. Only elements of
					// the three listed property types are descended into; LinkedServiceProperties
					// elements are not.
					if (value instanceof Collection<?>) {
						Iterator<?> iterator = ((Collection<?>) value).iterator();
						while (iterator.hasNext()) {
							Object object = iterator.next();
							if (object instanceof BasicEntityProperties || object instanceof BasicDatasetTypeProperties
									|| object instanceof BasicFileLocation) {
								traverseFields(entityName, parameters, object, prefixProvider, repository);
							}
						}
					}

				}
			} catch (IllegalArgumentException | IllegalAccessException e) {
				MIRADFImportBridge.logException(e);
			}

		}
	}

	/**
	 * Starts from the original value, not the current one. Content is touched only when it is an
	 * expression or contains @, and everything up to and including the first @ is dropped. Each
	 * parameter then replaces its old-prefixed name, with optional surrounding braces: with old
	 * prefix pipeline().parameters, an empty new prefix and parameter Path,
	 * @{pipeline().parameters.Path} becomes $Path. The value is set inside the loop, so with an
	 * empty parameter list it stays as it was.
	 */
	private static void processDynamicContent(List<EntityParameter> parameters, DynamicContent dynamicContent,
			ParameterPrefix pfx) {
		String dynContent = dynamicContent.getOriginalValue();

		// the value is taken from right after the first @
		// e.g. @pipeline().parameters.SomeParameter

		if (dynamicContent.isExpression() || dynContent.contains("@")) {
			if (dynContent.contains("@")) {
				dynContent = dynContent.substring(dynContent.indexOf("@") + 1);
				
				/*
				 * In some Linked Services the string will begin with "@@".
				 * Example: @@concat('abc', ...
				 * These values should be not modified!
				 */
				if(dynContent.startsWith("@")) {
					// One leading @ remains after the first is cut, e.g. @@concat(...) becomes
					// @concat(...).
					dynamicContent.setValue(dynContent);
					return;
				}
			}

			for (EntityParameter p : parameters) {
				String n = p.getName();

				// Pattern.quote makes the dots and parentheses of the prefix literal, and \\$
				// keeps the dollar from being read as a group reference.
				dynContent = dynContent.replaceAll("\\x7B{0,1}" + Pattern.quote(pfx.old + "." + n) + "\\x7D{0,1}",
						"\\$" + pfx.nw + n);

				dynamicContent.setValue(dynContent);
			}
		}
	}

	/**
	 * Requires adf to have properties with a non-null parameter list. The generic walk runs only
	 * when the entity declares parameters. The type-specific passes below run regardless and may
	 * then find nothing to substitute.
	 */
	public static void processDynamicContent(BasicEntity adf, DynamicContentProcessor.IPrefixProvider prefixProvider,
			IRepository repository) {

		if (adf == null) {
			return;
		}

		List<EntityParameter> parameters = adf.getProperties().getParameters();

		if (parameters.size() > 0) {
			traverseFields(adf.getName(), parameters, adf, prefixProvider, repository);
		}

		/* Specific part of the triggers MIGHT also have dynamic content */
		if (adf.getEntityId().getEntityType() == BasicEntity.EntityType.TRIGGERS) {
			TriggerProperties tP = (TriggerProperties) adf.getProperties();
			for (TriggerProperties.PipelineRef pRef : tP.getPipelines()) {
				traverseFields(adf.getName(), parameters, pRef, prefixProvider, repository);
				for (EntityParameter p : pRef.getParameters()) {
					traverseFields(adf.getName(), parameters, p, prefixProvider, repository);
				}
			}
		}

		if (adf.getEntityId().getEntityType() == BasicEntity.EntityType.DATASETS) {
			DatasetProperties ds = (DatasetProperties) adf.getProperties();

			for (EntityParameter p : ds.getLinkedServiceName().getParameters()) {
				// Dataset-to-linked-service parameters use the provider's prefix for a null field;
				// no substitution is done when the provider gives no prefix for it.
				ParameterPrefix pfx = prefixProvider.getPrefixDynamicContent(null);
				if (pfx != null) {
					processDynamicContent(parameters, p.getContent(), pfx);
				}
			}
		}

		if (adf.getEntityId().getEntityType() == BasicEntity.EntityType.LINKED_SERVICES) {
			LinkedServiceProperties lsP = (LinkedServiceProperties) adf.getProperties();
			BasicLinkedServiceTypeProperties c = lsP.getTypedProperties();

			traverseFields(adf.getName(), parameters, c, prefixProvider, repository);
		}

		if (adf.getEntityId().getEntityType() == BasicEntity.EntityType.PIPELINES) {
			PipelineProperties pP = (PipelineProperties) adf.getProperties();

			// Pipeline references use the pipeline().parameters prefix with an empty new prefix,
			// so the result is $ plus the bare name.
			BasicPrefixProvider pipelinePrefixProvider = new BasicPrefixProvider("pipeline().parameters", "");

			for (PipelineActivity a : pP.getActivities()) {
				List<DatasetReference> references = a.getInputs();
				// Outputs are appended to the list getInputs returns, and both are then walked.
				references.addAll(a.getOutputs());

				for (Iterator<DatasetReference> iter = references.iterator(); iter.hasNext();) {
					DatasetReference ref = iter.next();
					for (EntityParameter p : ref.getParameters()) {
						traverseFields(adf.getName(), parameters, p, pipelinePrefixProvider, repository);
					}
				}

				// Data flow dataset parameters, and copy sink and source connections, use the same
				// pipeline prefixes.
				if (a.getType() == PipelineActivity.ActivityType.EXECUTE_DATAFLOW) {
					DataflowActivityTypeProperties d = (DataflowActivityTypeProperties) a.getTypeProperties();

					for (Iterator<DataflowActivityTypeProperties.DataFlowSource> iter = d.getDataFlowReference()
							.getDatasetParameters().iterator(); iter.hasNext();) {
						DataflowActivityTypeProperties.DataFlowSource ds = iter.next();
						for (EntityParameter p : ds.getParameters()) {
							traverseFields(adf.getName(), parameters, p, pipelinePrefixProvider, repository);
						}
					}
				} else if (a.getType() == PipelineActivity.ActivityType.COPY) {
					CopyActivityTypeProperties d = (CopyActivityTypeProperties) a.getTypeProperties();
					Connection sinkCon = d.getSinkConnectionProperties();
					traverseFields(adf.getName(), parameters, sinkCon, pipelinePrefixProvider, repository);
					Connection sourceCon = d.getSourceConnectionProperties();
					traverseFields(adf.getName(), parameters, sourceCon, pipelinePrefixProvider, repository);
				}
			}
		}

	}

	/**
	 * Takes prefixes from each field's DynamicContentProcessorMarker. Unmarked fields, and the
	 * null field used for dataset linked-service parameters, get null and are not rewritten. The
	 * new prefix is newPfx, an underscore, the entity name and an underscore: with newPfx p and
	 * entity Src, parameter Name becomes $p_Src_Name.
	 */
	public static void processDynamicContent(BasicEntity adf, IRepository repository) {
		if (adf == null) {
			return;
		}

		processDynamicContent(adf, new IPrefixProvider() {
			/**
			 * Returns the prefixes from the annotation 
			 * @see DynamicContentProcessorMarker
			 */
			@Override
			public ParameterPrefix getPrefixDynamicContent(Field field) {
				if (field != null && field.isAnnotationPresent(DynamicContentProcessorMarker.class)) {
					DynamicContentProcessorMarker parameterPrefix = field
							.getAnnotation(DynamicContentProcessorMarker.class);

					ParameterPrefix pfx = new ParameterPrefix();
					pfx.old = parameterPrefix.parameterPfx();
					pfx.nw = parameterPrefix.newPfx() + "_" + adf.getName() + "_";

					return pfx;
				}

				return null;
			}
		}, repository);
	}

	/**
	 * Always returns false and changes nothing.
	 */
	@Override
	public boolean updateFieldValue(BasicEntity rootEntity, Object objectWithField, Field fieldToChange,
			DynamicContentProcessorMarker marker) {
		return false;
	}
}
