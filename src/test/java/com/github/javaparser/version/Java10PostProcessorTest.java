/*
 * Parses sources at the Java 10 language level and checks that each "var" becomes a VarType node
 * and that var is reported where it cannot be used. parse builds a fresh JavaParser and
 * configuration per call, so each source is checked on its own with nothing carried between
 * parses.
 */
package com.github.javaparser.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParseStart;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Providers;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.VarType;

import org.junit.Test;

public class Java10PostProcessorTest {
    private static ParseResult<CompilationUnit> parse(String code) {
        return new JavaParser(new ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_10))
                .parse(ParseStart.COMPILATION_UNIT, Providers.provider(code));
    }

    @Test
    public void varBecomesVarTypeAndMisuseIsReported() {
        ParseResult<CompilationUnit> ok = parse("class A { void m() { var s = \"x\"; for (var i = 0; i < 2; i++) {} } }");
        assertTrue(ok.getProblems().toString(), ok.isSuccessful());
        CompilationUnit cu = ok.getResult().get();
        // The two uses of var, the local and the for-loop variable, give exactly two VarType
        // nodes. No ClassOrInterfaceType remains, so neither var is left as a type named "var".
        assertEquals(2, cu.findAll(VarType.class).size());
        assertTrue(cu.findAll(ClassOrInterfaceType.class).isEmpty());

        // A var without an initializer has no type to infer, so the parse must fail with at least
        // one problem reported.
        ParseResult<CompilationUnit> noInit = parse("class A { void m() { var x; } }");
        assertFalse(noInit.isSuccessful());
        assertFalse(noInit.getProblems().isEmpty());
        // var as a field type is rejected too.
        assertFalse(parse("class A { var f = 1; }").isSuccessful());
    }
}
