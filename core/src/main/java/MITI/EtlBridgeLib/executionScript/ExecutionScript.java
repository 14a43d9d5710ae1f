package MITI.EtlBridgeLib.executionScript;

import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStatementNode;

/**
 * What a tool tells the design tree processor while it runs a design: how the tool's expressions
 * read, how its connections are named, and what a model gets before it is saved.
 */
public interface ExecutionScript
{
	/** The expression language (MIRExpressionLangType) of a feature map's operation. */
	int getTransformationExpressionDbType(MIRFeatureMap featureMap);

	/** Called for a function the expression parser does not know. */
	void startParsingUnknownOperation(MIROperationNode operationNode);

	/**
	 * Called for each statement node of a parsed expression.
	 */
	void startStatement(MIRStatementNode statement);

	/** The schema a connected transformation reads or writes, given the one of its design. */
	String overrideSchemaName(String schemaName, MIRConnectedTransformation transformation);

	/** The system type of a relational store connection that names none. */
	String getDefaultRelationalStoreType();

	/**
	 * Called with the model just before it is saved.
	 */
	void onSaveModel(MIRDiModel model);
}
