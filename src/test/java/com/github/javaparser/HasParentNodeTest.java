/*
 * Checks JavaParser's getAncestorOfType on a class B nested in class A. The search starts at the
 * node's parent and returns the nearest ancestor that is an instance of the requested type,
 * subtypes included; it is empty once it passes the root.
 */
package com.github.javaparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;

import org.junit.Test;

public class HasParentNodeTest {
    @Test
    public void getAncestorOfType() {
        CompilationUnit cu = JavaParser.parse("class A { class B { void m() { int x = 1; } } }");
        ClassOrInterfaceDeclaration a = cu.getClassByName("A").get();
        ClassOrInterfaceDeclaration b = cu.findFirst(ClassOrInterfaceDeclaration.class, c -> c.getNameAsString().equals("B")).get();
        VariableDeclarator x = cu.findFirst(VariableDeclarator.class).get();
        // x's nearest class ancestor is B, not the outer A.
        assertEquals(b, x.getAncestorOfType(ClassOrInterfaceDeclaration.class).get());
        // Asking for the supertype TypeDeclaration still yields B, so matching is by instanceof,
        // not by exact class.
        assertEquals(b, x.getAncestorOfType(TypeDeclaration.class).get());
        assertEquals(a, b.getAncestorOfType(ClassOrInterfaceDeclaration.class).get());
        // A is itself a ClassOrInterfaceDeclaration but is not returned. Only ancestors count, and
        // A's only parent is the CompilationUnit.
        assertFalse(a.getAncestorOfType(ClassOrInterfaceDeclaration.class).isPresent());
        // The root has no parent, so even Node.class finds nothing.
        assertFalse(cu.getAncestorOfType(Node.class).isPresent());
    }
}
