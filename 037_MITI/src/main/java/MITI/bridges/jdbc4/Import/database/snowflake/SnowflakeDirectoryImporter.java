/*
 * Lets stored procedures whose body is JavaScript be run in a GraalVM polyglot context, so that
 * the SQL they issue can be recovered and parsed like any other operation. createModelItemImporter
 * installs an alternate parser that routes to parseSnowflakeOperation. That method first evaluates
 * helper scripts loaded from the bridge template directory. It then wraps the body in a function
 * whose parameters are the classifier's features and calls it with placeholder values. Every
 * sqlText value found in snowflake.results is joined with semicolons, set as the operation of the
 * model's first classifier map, and handed to DiOperationParser.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.bridgelib.parsers.DiOperationParser;
import MITI.bridges.jdbc4.Import.DataIntegration.DiOperationHelper;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.snowflake.mir.SnowflakeMultiModelProcessor;
import MITI.bridges.mimb.MIRSetup;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRType;
import MITI.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.Value;

public class SnowflakeDirectoryImporter extends CatalogBasedDirectoryImporter {

    /**
     * Multi-model runs use the Snowflake-specific processor, built from the same import options.
     */
    protected ModelProcessor getMultiModelProcessor(ImportOptions importOptions) {
        return new SnowflakeMultiModelProcessor(importOptions);
    }

    @Override
    protected ModelItemImporter createModelItemImporter() {
        ModelItemImporter modelItemImporter = super.createModelItemImporter();
        // The helper's default import is kept, and only its alternate parsing path is swapped so
        // that it delegates to parseSnowflakeOperation.
        modelItemImporter.getOperationHelper().setAlternateParser(new DiOperationHelper.NonSqlAlternateParser() {
            @Override
            public void parseOperation(MIRDiModel model, MIRConnectionPackage bPackage, MIRClassifier classifier, String body, String queryLanguage) throws MIRException {
                parseSnowflakeOperation(model, bPackage, classifier, body, queryLanguage);
            }
        });

        return modelItemImporter;
    }


    private void parseSnowflakeOperation(MIRDiModel model, MIRConnectionPackage connectionPackage, MIRClassifier classifier, String body, String queryLanguage) throws MIRException {
        if (body == null || body.isEmpty() || classifier == null) {
            return;
        }

        // The language match ignores case; any language other than JavaScript returns without
        // changing the model.
        if ("JAVASCRIPT".equalsIgnoreCase(queryLanguage)) {
            List<String> sqls = new LinkedList<>();
            //Setup Java Script
            try (Engine engine = Engine.newBuilder().option("engine.WarnInterpreterOnly", "false").build();
                 Context context2 = Context.newBuilder().engine(engine).build()) {
                // Helper scripts are evaluated before the body so that any globals they define,
                // which the body and the later read of snowflake.results depend on, already exist;
                // the returned value is discarded.
                Value evaluate = context2.eval("js", loadJsFiles().toString());
                // Names and placeholders come from the same feature order, so the nth argument
                // always lines up with the nth parameter.
                List<String> paramNames = classifier.getFeatures().stream().map(MIRFeature::getName).collect(Collectors.toList());
                List<String> params = classifier.getFeatures().stream().map(item -> getParameterDefaultValue(item.getType())).collect(Collectors.toList());

                // Example: features A of a numeric type and B of a string type give "var sp =
                // function(A,B) {body}; sp(0,"");".
                evaluate = context2.eval("js", "var sp = function(" + StringUtil.join(paramNames, ",") + ") {" + body + "}; sp(" + StringUtil.join(params, ",") + ");");
                evaluate = context2.eval("js", "snowflake.results;");
                // Array elements are scanned in order, and only members named sqlText are
                // collected, so the statement order is kept.
                if (evaluate.hasArrayElements()) {
                    for (int i = 0; i < evaluate.getArraySize(); i++) {
                        Value element = evaluate.getArrayElement(i);
                        if (element.hasMembers()) {
                            Set<String> keys = element.getMemberKeys();
                            for (String key : keys) {
                                if ("sqlText".equals(key)) {
                                    sqls.add(element.getMember(key).asString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any script or polyglot failure is rethrown as MIRException, so nothing collected
                // before the failure gets parsed.
                throw new MIRException(e.getMessage(), e);
            }

            if (!sqls.isEmpty()) {
                // Example: results "SELECT 1" and "DELETE FROM T" become "SELECT 1;DELETE FROM T".
                String operation = StringUtil.join(sqls, ";");
                DiOperationParser diOperationParser = new DiOperationParser(model, connectionPackage, 0, MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()), classifier, null);
                // The operation is attached to the first classifier map the model returns; this
                // needs the model to already hold at least one map.
                MIRClassifierMap classifierMap = model.getClassifierMaps().iterator().next();
                classifierMap.setOperation(operation);
                diOperationParser.parse(classifierMap);
            }
        }
    }

    /**
     * Joins every non-directory .js file under JdbcSnowflake/js in the template directory. Each
     * file is preceded by a line comment holding its absolute path, so the combined text stays
     * valid JavaScript. A file that cannot be read is logged and skipped; a MIRException is logged
     * and whatever text was collected so far is returned.
     */
    private static StringBuilder loadJsFiles() {
        StringBuilder buf = new StringBuilder();
        try {

            File[] javaSrcFiles = new File(MIRSetup.getDefault().getBridgeTemplateDirectory(), "JdbcSnowflake/js/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.isDirectory() && pathname.getName().endsWith(".js");
                }
            });
            for (File srcFile : javaSrcFiles) {
                try {
                    byte[] content = Files.readAllBytes(Paths.get(srcFile.getAbsolutePath()));
                    buf.append(System.lineSeparator() + "//" + srcFile.getAbsolutePath() + System.lineSeparator());
                    buf.append(new String(content));
                } catch (IOException ex) {
                    BLIB.DBG_DEBUG.log(ex, ex.getMessage());
                }
            }
        } catch (MIRException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }
        BLIB.DBG_DEBUG.log("Project javaScript:" + buf);
        return buf;
    }

    /**
     * Picks the JavaScript literal passed for a parameter: "0" for numeric types, an empty string
     * literal for string types, and null for everything else. A derived-from concrete type, when
     * present, decides the name that is checked.
     */
    private String getParameterDefaultValue(MIRType pType) {
        MIRType type = pType;
        if (type instanceof MIRConcreteType) {
            MIRType derivedFromConcreteType = ((MIRDerivedType) type).getDerivedFromConcreteType();
            if (derivedFromConcreteType != null) {
                type = derivedFromConcreteType;
            }
        }
        if (MIRBaseTypeList.isMIRNumeric(type.getName())) {
            return "0";
        }
        if (MIRBaseTypeList.isMIRString(type.getName())) {
            return "\"\"";
        }
        return "null";
    }
}
