-- Sample contents for the SQL Server stand-in: contents 1-4 and category 10 (contents 1 and 3).
INSERT INTO CONTENT_BEANS VALUES (1, '<content><field><name>title</name><value>Hello</value></field><field><name>type</name><value>news</value></field><meta><field><name>author</name><value>Ann</value></field></meta></content>', '2024-01-10 10:00:00');
INSERT INTO CONTENT_BEANS VALUES (2, '<content><field><name>title</name><value>World</value></field><field><name>type</name><value>newsletter</value></field></content>', '2024-02-10 10:00:00');
INSERT INTO CONTENT_BEANS VALUES (3, '<content><field><name>title</name><value>Third</value></field><field><name>type</name><value>news</value></field></content>', '2024-03-10 10:00:00');
INSERT INTO CONTENT_BEANS VALUES (4, '<name>type</name><value>news</value>', '2024-04-10 10:00:00');
INSERT INTO CONTENT_BEANS VALUES (10, '<category><field><name>id</name><value>1</value></field><field><name>id</name><value>3</value></field></category>', '2024-05-10 10:00:00');
