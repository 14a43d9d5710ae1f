package MITI.powerquery.parser;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;

import java.util.ArrayList;
import java.util.List;

/** Reading the model objects attached to M execution atoms. */
public class MUtil {
	/** The first attachment of this class, or null. */
	private static <T> T getAttachment(ExecutionAtom atom, Class<T> type) {
		// A null atom has no attachments; the first match in attachment order wins, so order
		// matters.
		if (atom != null) {
			for (MIRObject attachment : atom.getAttachments()) {
				if (type.isInstance(attachment)) return type.cast(attachment);
			}
		}
		return null;
	}

	public static MIRClassType getClassTypeAttachment(ExecutionAtom atom) { return getAttachment(atom, MIRClassType.class); }
	public static MIRStoreConnection getConnectionAttachment(ExecutionAtom atom) { return getAttachment(atom, MIRStoreConnection.class); }
	public static MIRFlatTextFile getFileAttachment(ExecutionAtom atom) { return getAttachment(atom, MIRFlatTextFile.class); }
	public static PowerQueryDataSource getPowerQueryDataSource(ExecutionAtom atom) { return getAttachment(atom, PowerQueryDataSource.class); }
	public static MIRPromptAnswer getPromptAnswerAttachment(ExecutionAtom atom) { return getAttachment(atom, MIRPromptAnswer.class); }
	public static MIRDataSet getStepAttachment(ExecutionAtom atom) { return getAttachment(atom, MIRDataSet.class); }
	public static MIRDataAttribute getStepColumnAttachment(ExecutionAtom atom) { return getAttachment(atom, MIRDataAttribute.class); }
	public static MIRDimension getTableAttachment(ExecutionAtom atom) { return getAttachment(atom, MIRDimension.class); }

	/** A new data source opened by the handler's function on the atom (a server, a url, ...). */
	public static PowerQueryDataSource getPowerQueryDataSource(ExecutionAtom atom, PowerQueryHandlerBase handler, MIRModel model) {
		// The atom is not used and nothing is attached: each call makes a new source.
		return new PowerQueryDataSource(handler, model);
	}

	/**
	 * The step the atom stands for: its step, else the data set its data source resolves to, else
	 * a step made from its model table or its column. The step made is attached to the atom.
	 */
	public static MIRDataSet getResolvedStepAttachment(ExecutionAtom atom, MIRNamespace stepsNamespace) throws MIRException {
		MIRDataSet step = getStepAttachment(atom);
		if (step == null && atom != null) {
			PowerQueryDataSource source = getPowerQueryDataSource(atom);
			MIRDimension table = getTableAttachment(atom);
			MIRDataAttribute column = getStepColumnAttachment(atom);
			// Preference order is step, then data source, then model table, then column; only the
			// first found is used.
			if (source != null) step = source.resolveDataSet();
			else if (table != null) step = Util.createStepClassifier(table, stepsNamespace);
			else if (column != null) step = Util.createStepClassifier(column, stepsNamespace);
			// Attaching the result means later calls return this same step instead of making
			// another.
			if (step != null) atom.addAttachment(step);
		}
		return step;
	}

	/** The member of a record named so (case ignored), or null. */
	public static ExecutionAtom getOption(Sequence record, String name) {
		for (ExecutionAtom member : record.getValues()) {
			// A member without a name never matches, since equalsIgnoreCase(null) is false.
			if (name.equalsIgnoreCase(member.getName())) return member;
		}
		return null;
	}

	/** The text of each member of a list: its value, else its name. */
	public static List<String> getStringValues(Sequence list) {
		List<String> values = new ArrayList<>();
		for (ExecutionAtom member : list.getValues()) {
			// A member with neither a value nor a name adds null to the list.
			values.add(getQualifiedName(member));
		}
		return values;
	}

	/** The name of a referenced item such as JoinKind.LeftOuter or List.Sum. */
	public static String getQualifiedName(ExecutionAtom atom) {
		// A value wins over a name; e.g. an atom named X with value Y gives Y.
		return atom == null ? null : atom.getValue() != null ? atom.getValue() : atom.getName();
	}
}
