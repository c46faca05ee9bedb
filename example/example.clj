;; Uses both proxy classes as a Clojure caller does: builds them, installs functions
;; with init-proxy, merges more with update-proxy and reads the map with proxy-mappings.
;; Run from the project root: see README.md. The first argument names the file to read.
(import '(caribou.logger.proxy$org.apache.log4j Hierarchy$0)
        '(clj_http.core.proxy$java.io FilterInputStream$0)
        '(org.apache.log4j ConsoleAppender Level LogManager Logger PatternLayout)
        '(org.apache.log4j.spi DefaultRepositorySelector RootLogger))

(println "== Hierarchy$0: plain log4j behaviour")
(def hierarchy (Hierarchy$0. (RootLogger. Level/INFO)))
(LogManager/setRepositorySelector (DefaultRepositorySelector. hierarchy) nil)
(.addAppender (.getRootLogger hierarchy) (ConsoleAppender. (PatternLayout. "  log: %-5p %c - %m%n")))
(doseq [name ["app" "app.db" "app.web"]]
  (.info (Logger/getLogger ^String name) (str "hello from " name)))
(.debug (Logger/getLogger "app") "not shown: below the root's INFO level")
(println "  loggers:" (sort (map #(.getName %) (enumeration-seq (.getCurrentLoggers hierarchy)))))

(println "== Hierarchy$0: getLogger replaced with init-proxy")
(init-proxy hierarchy
            {"getLogger" (fn [this name & _] (println "  getLogger function runs for" name)
                           (.getRootLogger this))})
(.info (Logger/getLogger "app.cache") "logged through the root logger")
(println "  app.cache exists now?" (some? (.exists hierarchy "app.cache")))

(println "== Hierarchy$0: isDisabled added with update-proxy")
(update-proxy hierarchy {"isDisabled" (fn [this level] (println "  isDisabled function runs for level" level (class level)) true)})
(.info (Logger/getLogger "app") "not shown: every level is disabled now")
(println "  proxy-mappings keys:" (sort (keys (proxy-mappings hierarchy))))

(def path (or (first *command-line-args*) "README.md"))
(println "== FilterInputStream$0: reading" path "then closing it through a close function")
(let [file (java.io.FileInputStream. ^String path)
      in (FilterInputStream$0. file)]
  (println "  read" (alength (.readAllBytes in)) "bytes")
  (init-proxy in {"close" (fn [this] (println "  close function runs: releasing the file itself")
                            (.close file))})
  (.close in)
  (println "  file closed?" (try (.read file) false (catch java.io.IOException _ true))))
