// Stand-in for the platform's kd.bos.logging.LogFactory, written from this project's calls:
// the log writes to standard error, "{}" placeholders filled in order.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        return new StdErrLog(clazz.getName());
    }

    static class StdErrLog implements Log {
        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        void write(String level, String msg, Object... args) {
            StringBuilder sb = new StringBuilder(level).append(' ').append(name).append(": ");
            int argIdx = 0;
            int from = 0;
            String text = String.valueOf(msg);
            for (int pos; (pos = text.indexOf("{}", from)) >= 0 && argIdx < args.length; from = pos + 2) {
                sb.append(text, from, pos).append(args[argIdx++]);
            }
            sb.append(text.substring(from));
            System.err.println(sb);
            if (args.length > argIdx && args[args.length - 1] instanceof Throwable) {
                ((Throwable) args[args.length - 1]).printStackTrace();
            }
        }

        @Override
        public boolean isInfoEnabled() {
            // This stub always answers true, whatever level is set, so every info call is written;
            // a platform log answers by its configured level instead.
            return true;
        }

        @Override
        public void info(String msg, Object... args) {
            write("INFO", msg, args);
        }

        @Override
        public void warn(String msg) {
            write("WARN", msg);
        }

        @Override
        public void error(String msg) {
            write("ERROR", msg);
        }

        @Override
        public void error(Throwable e) {
            write("ERROR", String.valueOf(e), e);
        }

        @Override
        public void error(String msg, Throwable e) {
            write("ERROR", msg, e);
        }

        @Override
        public void error(String msg, Object... args) {
            write("ERROR", msg, args);
        }

        @Override
        public void debug(String msg) {
            write("DEBUG", msg);
        }

        @Override
        public void debug(String msg, Object... args) {
            write("DEBUG", msg, args);
        }
    }
}
