/*
 * Stand-in for a sound device, which this machine lacks: a javax.sound.sampled mixer provider,
 * registered in META-INF/services, whose mixer gives source data lines. A line takes the audio
 * written to it at its format's pace and, when closed, says on standard error what it played.
 * Not part of the product jar.
 */
package stubs.sound;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "goby-tools stubs", "Sound device stand-in", "1.0") {
	};

	static final Line.Info SOURCE_LINE = new Line.Info(SourceDataLine.class);

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != INFO) {
			throw new IllegalArgumentException("Unknown mixer: " + info);
		}
		return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Mixer.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("getMixerInfo")) {
							return INFO;
						} else if (name.equals("isLineSupported")) {
							return SOURCE_LINE.matches((Line.Info) args[0]);
						} else if (name.equals("getLine")) {
							if (!SOURCE_LINE.matches((Line.Info) args[0])) {
								throw new IllegalArgumentException("Not supported: " + args[0]);
							}
							return newLine();
						} else if (name.equals("getMaxLines")) {
							return AudioSystem.NOT_SPECIFIED;
						}
						return nothing(proxy, method, args);
					}
				});
	}

	/**
	 * A source data line that counts what is written and waits as long as it would take to play.
	 */
	static SourceDataLine newLine() {
		return (SourceDataLine) Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(),
				new Class<?>[] { SourceDataLine.class }, new InvocationHandler() {
					AudioFormat format;
					boolean open;
					long bytes;

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						String name = method.getName();
						if (name.equals("open")) {
							format = (AudioFormat) args[0];
							open = true;
						} else if (name.equals("write")) {
							int len = (Integer) args[2];
							bytes += len;
							Thread.sleep((long) (len * 1000.0 / (format.getFrameSize() * format.getFrameRate())));
							return len;
						} else if (name.equals("close")) {
							if (open) {
								System.err.println(String.format("[sound stand-in] played %s: %d bytes, %.3f s", format,
										bytes, bytes / (format.getFrameSize() * format.getFrameRate())));
							}
							open = false;
						}
						return nothing(proxy, method, args);
					}
				});
	}

	/**
	 * The answer to a call that needs no work (start, drain and the like): Object's own methods, or
	 * an empty value.
	 */
	static Object nothing(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.equals("equals")) {
			return proxy == args[0];
		} else if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		} else if (name.equals("toString")) {
			return "Silent " + method.getDeclaringClass().getSimpleName();
		} else if (type == boolean.class) {
			return false;
		} else if (type == int.class) {
			return 0;
		} else if (type == long.class) {
			return 0L;
		}
		return null;
	}
}
