/*
 * Registers two parse-result post-processors, in this order: one that replaces each
 * class-or-interface type named "var" in the parsed tree with a VarType node, then the Java 10
 * validator.
 */
package com.github.javaparser.version;

import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.VarType;
import com.github.javaparser.ast.validator.Java10Validator;

/**
 * JavaParser postprocessor for Java 10 only constructs
 */
public class Java10PostProcessor extends PostProcessors {
    protected final ParseResult.PostProcessor java10Validator = new Java10Validator().postProcessor();
    protected final ParseResult.PostProcessor varNodeCreator = new ParseResult.PostProcessor() {
        @Override
        public void process(ParseResult<? extends Node> result, ParserConfiguration configuration) {
            // Nothing is changed when there is no parse result. The new VarType keeps the old
            // node's token range, or null when it has none.
            result.getResult().ifPresent(node -> node.findAll(ClassOrInterfaceType.class).forEach(vt -> {
                if (vt.getNameAsString().equals("var")) {
                    vt.replace(new VarType(vt.getTokenRange().orElse(null)));
                }
            }));
        }
    };

    public Java10PostProcessor() {
        // register the var creator
        add(varNodeCreator);

        // register syntax checker for language features
        add(java10Validator);
    }
}
