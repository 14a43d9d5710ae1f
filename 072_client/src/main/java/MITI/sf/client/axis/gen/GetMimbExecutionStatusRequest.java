package MITI.sf.client.axis.gen;

public class GetMimbExecutionStatusRequest {
}
