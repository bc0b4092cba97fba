// Stand-in for ButterKnife: runs the target's X_ViewBinding class, or binds @BindView fields and @OnClick methods itself.
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ButterKnife {
    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView());
    }

    public static Unbinder bind(Object target, View source) {
        Class<?> type = target.getClass();
        try {
            Class<?> binding = Class.forName(type.getName() + "_ViewBinding", true, type.getClassLoader());
            return (Unbinder) binding.getConstructor(type, View.class).newInstance(target, source);
        } catch (ClassNotFoundException e) {
            // With no _ViewBinding class, this stub binds by reflection; the library tries the
            // superclasses' bindings instead and otherwise binds nothing.
            return bindAnnotated(target, source);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Unbinder bindAnnotated(final Object target, View source) {
        try {
            for (Field field : target.getClass().getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    field.setAccessible(true);
                    field.set(target, Utils.findRequiredViewAsType(source, bindView.value(),
                            "field '" + field.getName() + "'", field.getType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (final Method method : target.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            for (int id : onClick != null ? onClick.value() : new int[0]) {
                method.setAccessible(true);
                Utils.findRequiredView(source, id, "method '" + method.getName() + "'")
                        .setOnClickListener(new DebouncingOnClickListener() {
                            @Override
                            public void doClick(View clicked) {
                                try {
                                    if (method.getParameterCount() == 1) {
                                        method.invoke(target, clicked);
                                    } else {
                                        method.invoke(target);
                                    }
                                } catch (ReflectiveOperationException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
            }
        }
        // unbind does nothing here, whereas a generated binding clears the bound fields and
        // listeners.
        return new Unbinder() {
        };
    }
}
