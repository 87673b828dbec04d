/*
 * Collects type arguments for one raw class and turns them into a java.lang.reflect.Type for
 * JsonUtils to pass to fastjson. Arguments keep the order they were added, so of(Map.class) with
 * String then Foo builds Map<String, Foo>.
 */
package com.galbevo.scaffold.json;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a parameterized type for JsonUtils, e.g. {@code of(List.class).addTypeArgument(Foo.class)
 * .build()} is {@code List<Foo>}. With no argument added, build returns the raw class.
 */
public class TypeBuilder {

    private final Class<?> rawType;
    /**
     * Every add method appends here, so calling two different aliases adds two arguments.
     */
    private final List<Type> arguments = new ArrayList<>();

    private TypeBuilder(Class<?> rawType) {
        this.rawType = rawType;
    }

    public static TypeBuilder of(Class<?> rawType) {
        return new TypeBuilder(rawType);
    }

    public static TypeBuilder newInstance(Class<?> rawType) {
        return of(rawType);
    }

    public static TypeBuilder create(Class<?> rawType) {
        return of(rawType);
    }

    public TypeBuilder addTypeParam(Type type) {
        arguments.add(type);
        return this;
    }

    public TypeBuilder addTypeArgument(Type type) {
        return addTypeParam(type);
    }

    public TypeBuilder addArgument(Type type) {
        return addTypeParam(type);
    }

    public TypeBuilder addParameter(Type type) {
        return addTypeParam(type);
    }

    public Type build() {
        if (arguments.isEmpty()) {
            return rawType;
        }
        // ParameterizedTypeImpl takes the arguments, an owner type (null, so no enclosing class)
        // and the raw class; each call builds a new type from the arguments added so far.
        return new ParameterizedTypeImpl(arguments.toArray(new Type[0]), null, rawType);
    }
}
