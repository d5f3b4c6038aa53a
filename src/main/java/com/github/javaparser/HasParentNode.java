package com.github.javaparser;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.observer.Observable;

import java.util.Optional;

/*
* An interface for nodes which may have a parent node.
*/
public interface HasParentNode<T> extends  Observable {
    /*
    * Walks up the parent chain and returns the first ancestor assignable to the given type.
    */
    default <N>Optional<N> getAncestorOfType(Class<N> type) {
        // The search starts at the parent, so the node itself never matches. Subclasses of type
        // match too. The result is empty if there is no parent or no ancestor matches.
        Node ancestor = getParentNode().orElse(null);
        while(ancestor != null) {
            if(type.isAssignableFrom(ancestor.getClass())){
                return Optional.of(type.cast(ancestor));
            }
            ancestor = ancestor.getParentNode().orElse(null);
        }
        return Optional.empty();
    }

    Optional<Node> getParentNode();

    Node getParentNodeForChildren();

    T setParentNode(Node parentNode);
}
