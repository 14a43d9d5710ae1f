/*
 * Tracks variable declarations, assignments and uses over a stack of scopes while statements are
 * parsed, linking each use of a name to the nodes that declared or assigned it. The constructor
 * creates the bottom scope, which has no statement and receives global declarations. pushStatement
 * and pushBranch add a scope; popStatement and popBranch remove the top one and merge its
 * variables into the scope below, so pushes and pops must pair. handle classifies each element
 * node by its kind, destination element type, current statement type and parser options. Lookups
 * run from the innermost scope outward, comparing names part by part through options.compareNames.
 */
package MITI.expression.analyzer.decoration;

import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.expression.analyzer.parser.MIRParserHelper;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MIRVariables {

    private MIRParserOptions options = null;
    /**
     * Index 0 is the global scope created by the constructor; the top entry is the current
     * statement or branch scope.
     */
    private Stack<Variables> stack = new Stack<>();

    public MIRVariables(MIRParserOptions options) {
        this.options = options;
        stack.add(new Variables(null));
    }

    public MIRParserOptions getOptions() {
        return options;
    }

    public void pushStatement(MIRStatementNode stmt) {
        stack.add(new Variables(stmt));
    }

    /**
     * Removes the top scope and, when one remains below it, merges its variables into that scope
     * through addAll. Popping the last remaining scope discards it without merging.
     */
    public void popStatement() {
        int i = stack.size() - 1;
        if (i >= 0) {
            Variables elem = stack.remove(i);
            if (i >= 1) {
                stack.lastElement().addAll(elem);
            }
        }
    }

    /**
     * If the current scope's statement type is 19, counts this branch and ORs in whether it is a
     * default branch. Later, addAll uses these counts to decide whether a variable assigned in the
     * branches is complete. For example, two branches with one default give branchCount 2 and
     * hasDefault true. A new statement-less scope is always pushed for the branch.
     */
    public void pushBranch(boolean hasDefault) {
        Variables variables;
        if (!stack.isEmpty() && (variables = stack.lastElement()).getStatementType() == 19) {
            variables.branchCount += 1;
            variables.hasDefault = variables.hasDefault | hasDefault;
        }
        stack.add(new Variables(null));
    }

    public void popBranch() {
        popStatement();
    }

    /**
     * Registers the argument under its own name and again with procName prepended, so both lookups
     * find it. An argument p of procedure proc is stored as [p] and as [proc, p].
     */
    public void declareArgument(MIRElementNode argument, String procName) {
        declare(argument, false);
        String[] name = getVariableName(argument);
        String[] fullName = new String[name.length + 1];
        fullName[0] = procName;
        System.arraycopy(name, 0, fullName, 1, name.length);

        declare(argument, fullName);
    }

    /**
     * Returns true when the node declares or assigns a variable, or when it is a use that resolves
     * to a complete non-alias variable. Returns false when it is registered as an alias or nothing
     * resolves.
     */
    public boolean handle(MIRElementNode elem) {
        byte kind = elem.getKind();
        short type = elem.getDestinationElementType();
        int statementType = stack.lastElement().getStatementType();

        // Kind 0 or destination type 24 is always a plain declaration in the scope chosen by
        // getHash.
        if (kind == 0 || type == 24) {
            // declared in the current scope without alias
            declare(elem, false);
            return true;
        }

        if (kind == 2) {
            if (type == 75) {
                // Under statement types 8, 3 or 1, a kind-2 node of type 75 becomes an alias when
                // the statement type is 1, when its name is not yet known, or when it is the right
                // operand of an "AS". Otherwise it falls through to the use lookup at the end.
                if (statementType == 8 || statementType == 3 || statementType == 1) {
                    MIROperatorNode op;
                    if (statementType == 1 ||
                        get(elem) == null ||
                        (op = elem.getRightOfOperatorNode()) != null && "AS".equals(op.getName())) {
                        declare(elem, true);
                        return false;
                    }
                } else if (statementType == 15) {
                    // With supportSetVarDecl, statement type 15 declares the name. Without it, the
                    // node is tried as an assignment and falls through to a use if that fails.
                    if (options.supportSetVarDecl()) {
                        // this is a declare
                        declare(elem, false);
                        return true;
                    }
                    if (set(elem)) {
                        return true;
                    }
                }
            } else if ((type == 77 || type == 0) &&
                       (statementType == 0 || statementType == 1 || statementType == 15)) {
                // Types 77 and 0 under statement types 0, 1 or 15.
                if (options.supportSetVarDecl() && statementType == 15) {
                    declare(elem, false);
                    return true;
                }
                // a=b or a:=b
                MIRObject p = elem.getParent();
                // Only a node whose parent is a type-115 "=" or ":=" is tried as an assignment;
                // language types 4 and 20 instead treat such nodes as aliases under statement type
                // 1.
                if (p.getElementType() == 115 &&
                        (p.getName().equals("=") || p.getName().equals(":="))) {
                    if (set(elem)) {
                        return true;
                    }
                }
                else if ((options.getLangType() == 4 || options.getLangType() == 20) &&
                        statementType == 1) {
                    declare(elem, true);
                    return false;
                }
            }
        } else if (kind == 3 && type == 75 && !elem.getName().isEmpty() &&
                   (statementType == 8 || statementType == 3 || statementType == 1) &&
                   get(elem) == null) {
            declare(elem, true);
            return false;
        }

        // Every other case is a use; use only returns complete variables, and an alias still
        // counts as unresolved.
        Variable var = use(elem);
        return (var != null && !var.alias);
    }

    /**
     * Returns the first recorded node of the innermost compatible variable with the same name, or
     * null.
     */
    public MIRElementNode get(MIRObject value) {
        Variable v = get(value, false);
        if (v != null)
            return v.nodes.get(0);
        return null;
    }

    /**
     * The type used for the compatibility check depends on the object. Element nodes use their
     * destination type and name parts their source type. Operation nodes use 23, and anything else
     * uses its element type.
     */
    private Variable get(MIRObject value, boolean isWrite) {
        short type;
        if (value instanceof MIRElementNode) {
            type = ((MIRElementNode) value).getDestinationElementType();
        } else if ((Object) value instanceof MIRElementNamePart) {
            type = ((MIRElementNamePart) (Object) value).getSourceElementType();
        } else if (value instanceof MIROperationNode) {
            type = 23;
        } else {
            type = value.getElementType();
        }

        return get(getVariableName(value), type, isWrite);
    }

    /**
     * Searching from the top down lets inner-scope entries shadow outer ones of the same name.
     */
    private Variable get(String[] value, short type, boolean isWrite) {
        for (int i = stack.size() - 1; i >= 0; --i) {
            Variable result = stack.get(i).get(value, type, isWrite);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private void declare(MIRElementNode elem, boolean isAlias) {
        Variables elem1 = getHash();
        if (elem1 != null) {
            Variable var = elem1.add(elem, true);
            var.alias = isAlias;
        }
    }

    private void declare(MIRElementNode elem, String[] fullName) {
        Variables elem1 = getHash();
        if (elem1 != null) {
            Variable var = elem1.add(elem, fullName);
            var.alias = false;
        }
    }
    
    /**
     * Always targets the bottom scope, whatever is pushed above it; returns false only when the
     * stack is empty.
     */
    public boolean declareGlobal(MIRElementNode elem) {
        if (!stack.isEmpty()) {
            Variable var = stack.get(0).add(elem, true);
            var.alias = false;
            return true;
        }
        return false;
    }

    /**
     * Walks down from the top scope. It skips statement type 12, type 7 when block scope is not
     * supported, and type 15 when set-var declarations are supported. It never goes below index 0,
     * so the global scope is the fallback. For example, [global, 7, 12] without block-scope
     * support resolves to global.
     */
    private Variables getHash() {
        Variables elem;
        int i;
        for (i = stack.size() - 1; i > 0; --i) {
            elem = stack.get(i);
            if (elem.getStatementType() == 12)
                continue;
            if (!options.supportVariableBlockScope() &&
                 elem.getStatementType() == 7)
                continue;
            if (options.supportSetVarDecl() &&
                elem.getStatementType() == 15)
                continue;
            break;
        }
        return stack.get(i);
    }

    /**
     * Records the assignment in the scope just below the top, not in the top scope itself. It
     * requires a visible, declared, non-alias variable of that name found by a write lookup. The
     * new entry takes the found variable's type if its own is 0. If the found variable has type 24
     * and kind 2 or 3, its nodes are linked to the assigned node's last part. Fewer than two
     * scopes means no assignment.
     */
    private boolean set(MIRElementNode elem) {
        Variables hash2 = null;
        int i = stack.size() - 2;
        if (i >= 0)
            hash2 = stack.get(i);
        if (hash2 != null) {
            // redeclare
            Variable v = get(elem, true);
            if (v != null && !v.alias) {
                Variable newVar = hash2.add(elem, false);
                if (newVar.type == 0)
                    newVar.type = v.type;
                if (v.type == 24 &&
                        (v.kind == 2 || v.kind == 3)) {
                    for (MIRElementNode node : v.nodes) {
                        MIRElementNamePart part = MIRDecorUtil.getLastPart(elem);
                        if (!part.containsReferencedElement(node)) {
                            part.addReferencedElement(node);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Each scope's set links its matching nodes as it goes. The search stops at the first complete
     * match, so an incomplete variable also collects definitions from outer scopes.
     */
    public boolean use(MIROperationNode elem) {
        for (int i = stack.size() - 1; i >= 0; --i) {
            if (stack.get(i).set(elem))
                return true;
        }
        return false;
    }

    /**
     * As above: incomplete matches still add references, and the walk continues outward until a
     * complete variable is found.
     */
    private Variable use(MIRElementNode elem) {
        for (int i = stack.size() - 1; i >= 0; --i) {
            Variable var = stack.get(i).set(elem);
            if (var != null && var.complete)
                return var;
        }
        return null;
    }

    /**
     * Element and operation nodes give one entry per name part; any other object gives its single
     * name. A null object gives null.
     */
    private static String[] getVariableName(MIRObject elem) {
        if (elem == null) return null;

        List<MIRElementNamePart> parts = null;
        if (elem instanceof MIRElementNode) {
            parts = ((MIRElementNode) elem).getElementNamePartByPosition();
        } else if (elem instanceof MIROperationNode) {
            parts = ((MIROperationNode) elem).getElementNamePartByPosition();
        } else {
            return new String[]{elem.getName()};
        }

        String[] fullName = new String[parts.size()];
        for (int i = 0, size = parts.size(); i < size; ++i) {
            fullName[i] = parts.get(i).getName();
        }
        return fullName;
    }

    /**
     * One scope: its optional statement, a branch count and default flag used only for statement
     * type 19, and a map in which each Variable serves as both key and value.
     */
    private class Variables {
        private MIRStatementNode stmt = null;
        private int branchCount = 0;
        private boolean hasDefault = false;
        private HashMap<VariableName, Variable> vars = new HashMap<>();

        Variables(MIRStatementNode stmt) {
            this.stmt = stmt;
        }

        int getStatementType() {
            if (stmt != null)
                return stmt.getStatementType();
            return -1;
        }

        void addAll(Variables other) {

            // Under parent types 6, 21 and 32, the child's non-alias variables replace same-named
            // entries outright.
            if (getStatementType() == 6 ||
                    getStatementType() == 21 ||
                    getStatementType() == 32) {
                for (Variable newVar : other.vars.values()) {
                    if (!newVar.alias) {
                        vars.put(newVar, newVar);
                    }
                }
            } else {
                // Declared variables stay local to the child scope. For assigned ones, a type-19
                // child keeps completeness only if it had a default branch and exactly one node
                // per branch. A complete incoming variable replaces the existing nodes, except
                // inside a type-19 scope, where branches accumulate. For example, x assigned in 2
                // of 3 branches with a default has 2 nodes, not 3, so it becomes incomplete and
                // earlier nodes stay.
                for (Variable newVar : other.vars.values()) {
                    if (newVar.isDeclared())
                        continue;
                    Variable var = vars.get(newVar);

                    if (other.getStatementType() == 19) {
                        newVar.complete &= other.hasDefault &&
                            newVar.nodes.size() == other.branchCount;
                    }
                    if (var == null) {
                        vars.put(newVar, newVar);
                    } else {
                        if (newVar.isComplete() &&
                            getStatementType() != 19)
                            var.nodes.clear();
                        var.add(newVar);
                    }
                }
            }
        }

        /**
         * A write lookup accepts only declared variables; a read lookup accepts any name-matching,
         * type-compatible entry.
         */
        Variable get(String[] name, short type, boolean isWrite) {
            Variable var = vars.get(new VariableName(name));
            if (var != null && var.checkCompatible(type)) {
                if (isWrite) {
                    return var.isDeclared() ? var : null;
                }
                return var;
            }
            return null;
        }

        /**
         * For a non-declaration, a declared entry already stored under this name in this scope
         * passes on its declare, type and alias flags, so an assignment keeps the declaration's
         * status. The new entry then replaces the old one.
         */
        Variable add(MIRElementNode elem, boolean isDeclared) {
            Variable var = new Variable(elem, isDeclared);
            if (!isDeclared) {
                // redeclare
                Variable oldVar = vars.get(var);
                if (oldVar != null && oldVar.declare) {
                    var.declare = oldVar.declare;
                    var.type = oldVar.type;
                    var.alias = oldVar.alias;
                }
            }
            vars.put(var, var);
            return var;
        }

        Variable add(MIRElementNode elem, String[] fullName) {
            Variable var = new Variable(elem, fullName);
            vars.put(var, var);
            return var;
        }

        /**
         * Links each recorded node to the element's last name part, using the node's query node
         * when it has one. A kind-2 element skips kind-1 nodes, and skips every node of an alias.
         * type takes the destination type of the last newly linked node. A kind-2 element then
         * gets that type if its own is 0 and is recorded as an assignment in this scope.
         */
        Variable set(MIRElementNode elem) {
            String[] name = getVariableName(elem);
            short type = elem.getDestinationElementType();
            Variable var = get(name, type, false);
            if (var != null) {
                MIRElementNamePart part = MIRDecorUtil.getLastPart(elem);
                for (MIRElementNode node : var.getValues()) {
                    if (elem.getKind() == 2
                            && (node.getKind() == 1 || var.alias))
                        continue;
                    if (node.getQueryNode() != null) {
                        if (!part.containsReferencedElement(node.getQueryNode()))
                            part.addReferencedElement(node.getQueryNode());
                    } else {
                        if (!part.containsReferencedElement(node)) {
                            part.addReferencedElement(node);
                            type = node.getDestinationElementType();
                        }
                    }
                }
                if (elem.getKind() == 2) {
                    if (elem.getDestinationElementType() == 0) {
                        MIRParserHelper.SET_ELEMENT_NODE_TYPE(elem, type);
                    }
                    add(elem, false);
                }
                return var;
            }
            // look the name up by its shorter prefixes
            while (name.length > 1) {
                name = Arrays.copyOf(name, name.length - 1);
                var = get(name, (short) 0, false);
                if (var != null) {
                    MIRElementNode node = var.getValues().get(0);
                    if (node != null) {
                        MIRElementNamePart part = elem.getElementNamePartByPosition().get(name.length - 1);
                        if (!part.containsReferencedElement(node)) {
                            part.addReferencedElement(node);
                        }
                        return var;
                    }
                }
            }
            return null;
        }

        /**
         * Links matches like set(MIRElementNode) but with no type filter or kind skip. Returning
         * completeness lets the caller keep searching outward when the variable is incomplete.
         */
        boolean set(MIROperationNode elem) {

            String[] name = getVariableName(elem);
            Variable var = get(name, (short) 0, false);
            if (var != null) {
                for (MIRElementNode v : var.getValues()) {
                    MIRElementNamePart part = MIRDecorUtil.getLastPart(elem);
                    if (v.getQueryNode() != null) {
                        if (!part.containsReferencedElement(v.getQueryNode()))
                            part.addReferencedElement(v.getQueryNode());
                    } else {
                        if (!part.containsReferencedElement(v)) {
                            part.addReferencedElement(v);
                        }
                    }
                }
                return var.complete;
            }
            return false;
        }
    }

    /**
     * A name with one entry per part. Hashing upper-cases each part, and equality needs the same
     * part count and defers to options.compareNames part by part.
     */
    private class VariableName {
        private String[] name;

        VariableName(String[] name) {
            this.name = name;
        }

        @Override
        public int hashCode() {
            int result = 1;
            for (String n : this.name) {
                result = 31 * result + n.toUpperCase().hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof VariableName)) return false;
            VariableName otherV = (VariableName) other;
            if (this.name.length != otherV.name.length) return false;
            for (int i = 0; i < this.name.length && i < otherV.name.length; i++) {
                if (!options.compareNames(this.name[i], false, otherV.name[i], false))
                    return false;
            }
            return true;
        }
    }

    /**
     * Nodes recorded for one name with their type and kind. declare marks a declaration, alias an
     * alias, and complete is cleared when the value may come from only some branches.
     */
    private class Variable extends VariableName {
        private short type;
        private short kind;
        private boolean declare;
        private boolean alias;
        private boolean complete;
        private ArrayList<MIRElementNode> nodes = new ArrayList<>();

        Variable(MIRElementNode node, boolean isDeclared) {
            super(MIRVariables.getVariableName(node));
            this.type = node.getDestinationElementType();
            this.kind = (short) node.getKind();
            this.declare = isDeclared;
            this.complete = true;
            this.nodes.add(node);
        }

        Variable(MIRElementNode node, String[] fullName) {
            super(fullName);
            this.type = node.getDestinationElementType();
            this.kind = (short) node.getKind();
            this.declare = true; // in this case, declaration is complete (FULL NAME = path + name)
            this.complete = true;
            this.nodes.add(node);
        }

        /**
         * Appends the other variable's nodes; the result stays complete only if both were
         * complete.
         */
        public void add(Variable var) {
            this.complete &= var.complete;
            this.nodes.addAll(var.nodes);
        }

        public boolean isDeclared() {
            return this.declare;
        }

        public boolean isComplete() {
            return this.complete;
        }

        /**
         * Type 0 on either side matches anything, and 23 and 75 match each other. A stored 24 also
         * accepts 77 or 75. For example, stored 24 checked against 23 is incompatible.
         */
        public boolean checkCompatible(short newType) {
            return newType == 0 ||
                    this.type == 0 ||
                    this.type == newType ||
                    (this.type == 23 &&
                        newType == 75 ||
                        this.type == 75 &&
                        newType == 23) ||
                    (this.type == 24 &&
                        (newType == 77
                            || newType == 75));
        }

        public ArrayList<MIRElementNode> getValues() {
            return this.nodes;
        }
    }
}
