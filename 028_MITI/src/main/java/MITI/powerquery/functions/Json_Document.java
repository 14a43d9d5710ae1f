/*
 * Handles Json.Document by reusing what the referenced expression already carries. A data source
 * attached to the first argument is returned with this handler set as its extra handler; otherwise
 * the attached step is kept, or a new step is created when none exists. The optional second
 * argument is an encoding, applied to the data source or, on the other branch, to the code page of
 * an attached flat text file. With no first argument nothing is returned.
 */
package MITI.powerquery.functions;

import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Json.Document
 */
public class Json_Document extends PowerQueryHandlerBase {

    public Json_Document(PowerQueryParseContext context) {
        super(context);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom source, MIRModel model) {
        List<MIRObject> result = new LinkedList<>();
        Pair p;

        p = null;
        ExecutionAtom jsonReference = null;
        if ((arguments.size() >= 1) && (arguments.get(0) instanceof Pair)) {
            p = (Pair) arguments.get(0);
            jsonReference = p.getRight();
        }

        //Optional encoding
        p = null;
        ExecutionAtom encoding = null;
        if ((arguments.size() >= 2) && (arguments.get(1) instanceof Pair)) {
            p = (Pair) arguments.get(1);
            encoding = p.getRight();
        }

        MIRNamespace stepsNamespace = getStepsNamespace();

        //verify that the function has the jsonReference parameter
        if (jsonReference != null) {

            // A data source takes precedence over step and file attachments; the two branches
            // below never both run.
            PowerQueryDataSource dbsrc = MUtil.getPowerQueryDataSource(jsonReference);
            if (dbsrc != null) {
                dbsrc.setExtraHandler(this);

                // The data source itself is the result here, and no step classifier is created.
                result.add(dbsrc);

                //map encoding, if provided, to the data source
                if (encoding != null) {
                    String encodingValue = encoding.getValue();
                    dbsrc.setEncoding(encodingValue);
                }
            } else {
                //ensure step exist
                MIRDataSet jsondoc = MUtil.getStepAttachment(jsonReference);
                // A new step is created only when none is attached, described by the reference's
                // string form and returned; an already attached step is not added to the result.
                if (jsondoc == null) {
                    jsondoc = Util.createStepClassifier(this, stepsNamespace);
                    jsondoc.setDescription(jsonReference.toString());
                    result.add(jsondoc);
                }

                //configure encoding on the jsonReference flat file if available
                MIRFlatTextFile jsonFile = MUtil.getFileAttachment(jsonReference);
                // The code page is set only when both a file attachment and an encoding exist, so
                // an encoding on a reference without a file has no effect.
                if ((jsonFile != null) && (encoding != null)) {
                    jsonFile.getFlatFileDescriptor().setCodePage(encoding.getValue());
                }
            }
        }

        return result;
    }
}
