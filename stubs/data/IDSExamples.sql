-- The data source IDSExamples of the stand-in server: loaded into H2 on first use.
create table departments (
  dept_id integer primary key,
  name varchar(40) not null
);
create table courses (
  course_id integer primary key,
  dept_id integer not null references departments(dept_id),
  title varchar(60) not null,
  credits smallint
);
insert into departments values (100, 'Mathematics'), (200, 'Physics'), (300, 'Computer Science');
insert into courses values
  (1, 100, 'Calculus I', 4),
  (2, 100, 'Linear Algebra', 3),
  (3, 200, 'Mechanics', 4),
  (4, 300, 'Programming in Java', 3),
  (5, 300, 'Databases', 3),
  (6, 300, 'Networks', null);
