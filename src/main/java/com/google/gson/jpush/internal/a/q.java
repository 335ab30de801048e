/*
 * Builds reflection-based JSON adapters for object types by pairing an object constructor with a
 * name-to-field map. The map is collected by walking the class and its superclasses. Generic field
 * types are resolved against the walked type, fields the Excluder rejects in both directions are
 * dropped, and names come from SerializedName or the naming strategy. A name bound twice makes
 * adapter creation fail.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.jpush.FieldNamingStrategy;
import com.google.gson.jpush.Gson;
import com.google.gson.jpush.TypeAdapter;
import com.google.gson.jpush.TypeAdapterFactory;
import com.google.gson.jpush.annotations.JsonAdapter;
import com.google.gson.jpush.annotations.SerializedName;
import com.google.gson.jpush.internal.$Gson$Types;
import com.google.gson.jpush.internal.ConstructorConstructor;
import com.google.gson.jpush.internal.Excluder;
import com.google.gson.jpush.internal.ObjectConstructor;
import com.google.gson.jpush.internal.Primitives;
import com.google.gson.jpush.reflect.TypeToken;

public final class q implements TypeAdapterFactory {
    /**
     * Source of object constructors. It is also passed to g.a in access$1100.
     */
    final ConstructorConstructor a_4;
    private final FieldNamingStrategy b_3;
    private final Excluder c;

    public q(ConstructorConstructor constructorConstructor,
             FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
        this.a_4 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
    }

    @Override public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        // Class objects such as int.class are not assignable to Object, so returning null leaves
        // primitives to other factories.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        ObjectConstructor<T> constructor = a_4.get(type);
        return new s<T>(constructor, a(gson, type, raw), (byte) 0);
    }

    // Prefers the adapter named by the field's JsonAdapter annotation, else the context's adapter
    static TypeAdapter access$1100(q factory, Gson context, Field field, TypeToken fieldType) {
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter adapter;
        if (annotation != null) {
            adapter = g.a(factory.a_4, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = context.getAdapter(fieldType);
        return adapter;
    }

    private List<String> a(Field f) {
        FieldNamingStrategy fieldNamingPolicy = this.b_3;
        SerializedName serializedName = f.getAnnotation(SerializedName.class);
        List<String> fieldNames = new LinkedList<String>();
        if (serializedName == null) {
            String translatedName = fieldNamingPolicy.translateName(f);
            fieldNames.add(translatedName);
        } else {
            fieldNames.add(serializedName.value());
            for (String alternate : serializedName.alternate()) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    private Map<String, t> a(Gson context, TypeToken<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<String, t>();
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        boolean isPrimitive;
        // Walks from the declared class up through each superclass, stopping before Object.
        // Subclass fields are added first, and the LinkedHashMap keeps that order.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                // A field excluded only one way is still bound, with that flag false.
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);
                // Resolves type variables against the current type, so field T in Base<T> becomes
                // String when walking Sub extends Base<String>.
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = a(field);
                t previous = null;
                for (int i = 0; i < fieldNames.size(); ++i) {
                    String name = fieldNames.get(i);
                    if (i != 0) serialize = false; // only serialize the default name
                    TypeToken<?> fieldTypeToken = TypeToken.get(fieldType);
                    isPrimitive = Primitives.isPrimitive(fieldTypeToken.getRawType());
                    t boundField = new r(this, name, serialize, deserialize, context, field, fieldTypeToken, isPrimitive);
                    t replaced = result.put(name, boundField);
                    if (previous == null) previous = replaced;
                }
                // A name already bound by an earlier field, in this class or a subclass, fails the
                // whole build instead of silently shadowing it.
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType + z + previous.g);
                }
            }
            // Moves up one level, carrying the resolved generic arguments into the superclass
            // token for the next pass.
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    private boolean a(Field f, boolean serialize) {
        // A field is bound for a direction only when neither its declared type's class nor the
        // field itself is excluded for it.
        return !c.excludeClass(f.getType(), serialize)
                && !c.excludeField(f, serialize);
    }

    /**
     * Text placed between the declared type and the displaced field's g in the duplicate-name
     * message. It is built once when the class loads.
     */
    private static final String z;

    static {
        String source = "";
        char[] buffer = source.toCharArray();
        int key;
        for(int i=0, length = buffer.length; i < length
                && (buffer.length <= 1||length > i); i++) {
            // Each character is XORed with one of five keys chosen by its position, so positions
            // 0, 5 and 10 share a key.
            switch (i%5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 86;
                    break;
            }
            buffer[i] = (char)(buffer[i] ^ key);
        }

        z = new String(buffer).intern();
    }
}
