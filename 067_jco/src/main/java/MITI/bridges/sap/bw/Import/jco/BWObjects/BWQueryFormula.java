package MITI.bridges.sap.bw.Import.jco.BWObjects;

import java.util.LinkedHashMap;
import java.util.Map;

/** A formula of a query: its nodes by key; a node's operand of type node stands for the node of that key. */
public class BWQueryFormula extends BWQueryItem {

    /**
     * The one-letter codes stored in a node's operand flags.
     */
    public enum OperandType {
        basis("B"), infoObject("I"), node("N"), constant("C"), variable("V");

        private final String strValue;

        OperandType(String strValue) {
            this.strValue = strValue;
        }

        public String getStrValue() {
            return strValue;
        }
    }

    /** One operation: operator and two operands, each an id with its operand type; "=" takes one operand. */
    public static class FormulaNode {
        /**
         * oper1Name and oper2Name are optional display names set after construction; while null,
         * the raw ids are shown.
         */
        private final String operator, oper1, operFlg1, oper2, operFlg2;
        private String oper1Name, oper2Name;

        public FormulaNode(String operator, String oper1, String operFlg1, String oper2, String operFlg2) {
            this.operator = operator;
            this.oper1 = oper1;
            this.operFlg1 = operFlg1;
            this.oper2 = oper2;
            this.operFlg2 = operFlg2;
        }

        public String get_operator() {
            return operator;
        }

        public String get_oper1() {
            return oper1;
        }

        public String get_operFlg1() {
            return operFlg1;
        }

        public String get_oper2() {
            return oper2;
        }

        public String get_operFlg2() {
            return operFlg2;
        }

        public void set_oper1Name(String name) {
            oper1Name = name;
        }

        public void set_oper2Name(String name) {
            oper2Name = name;
        }

        /**
         * A display name, when set, wins over the id. Otherwise a node operand shows as "[id]" and
         * any other operand as its bare id. The flag must not be null when the name is null.
         */
        private static String operand(String id, String flg, String name) {
            return name != null ? name : flg.equals(OperandType.node.getStrValue()) ? "[" + id + "]" : id;
        }

        /** The node as text, "(a + b)", "(a)" for "=", "F(a)" for a one-operand function; other nodes stay "[key]". */
        @Override
        public String toString() {
            String a = operand(oper1, operFlg1, oper1Name);
            // An "=" node shows only its first operand; oper2 is ignored even when present.
            if (operator.equals("="))
                return "(" + a + ")";
            // A null or empty second operand makes a one-operand function. Operator "F" on "a"
            // gives "F(a)".
            if (oper2 == null || oper2.isEmpty())
                return operator + "(" + a + ")";
            // Operator "+" with oper1 "a" (flag "I") and oper2 "5" (flag "N") gives "(a + [5])".
            return "(" + a + " " + operator + " " + operand(oper2, operFlg2, oper2Name) + ")";
        }
    }

    /**
     * Nodes keyed by node key, in insertion order. A node operand's id refers to a key here.
     */
    private final Map<String, FormulaNode> nodes = new LinkedHashMap<>();

    public BWQueryFormula(RequiredType requiredType) {
        super(requiredType);
    }

    public Map<String, FormulaNode> get_nodes() {
        return nodes;
    }
}
